// Stand-in de Minecraft : les clés des registres de la 1.21.1 dont le mod se sert.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/**
 * Registry keys as constants, each named under the default namespace by cle; unlike Minecraft's
 * Registries, which declares many more registries, this stub holds only these twelve.
 */
public final class Registries {
    private Registries() {}

    public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE = cle("data_component_type");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = cle("sound_event");
    public static final ResourceKey<Registry<Fluid>> FLUID = cle("fluid");
    public static final ResourceKey<Registry<Block>> BLOCK = cle("block");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = cle("entity_type");
    public static final ResourceKey<Registry<Item>> ITEM = cle("item");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = cle("block_entity_type");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = cle("menu");
    public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPE = cle("recipe_type");
    public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZER = cle("recipe_serializer");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = cle("creative_mode_tab");
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = cle("damage_type");

    private static <T> ResourceKey<Registry<T>> cle(String nom) {
        return ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(nom));
    }
}
