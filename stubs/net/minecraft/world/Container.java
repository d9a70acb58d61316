// Stand-in de Minecraft : un contenant de piles, case par case.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks the game's startOpen, stopOpen and canPlaceItem defaults.
 */
public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int rang);

    ItemStack removeItem(int rang, int combien);

    ItemStack removeItemNoUpdate(int rang);

    void setItem(int rang, ItemStack pile);

    void setChanged();

    boolean stillValid(Player joueur);

    void clearContent();

    default int getMaxStackSize() {
        return 99;
    }
}
