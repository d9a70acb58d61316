// Stand-in de Minecraft : un objet (sa taille de pile, son clic sur un bloc, sa barre et son infobulle).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** L'objet de chaque bloc qui en a un. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int taillePile;

    public Item(Properties proprietes) {
        this.taillePile = proprietes.taillePile;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return taillePile;
    }

    public InteractionResult useOn(UseOnContext contexte) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack pile, TooltipContext contexte, List<Component> lignes, TooltipFlag drapeau) {
    }

    public boolean isBarVisible(ItemStack pile) {
        return false;
    }

    public int getBarWidth(ItemStack pile) {
        return 0;
    }

    public int getBarColor(ItemStack pile) {
        return 0;
    }

    public String getDescriptionId() {
        ResourceLocation nom = BuiltInRegistries.ITEM.getKey(this);
        return "item." + nom.getNamespace() + "." + nom.getPath().replace('/', '.');
    }

    public Component getName(ItemStack pile) {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /**
     * Only the stack size is kept, while the game's Properties also holds durability, rarity,
     * components and more.
     */
    public static class Properties {
        private int taillePile = 64;

        public Properties stacksTo(int taille) {
            taillePile = taille;
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
