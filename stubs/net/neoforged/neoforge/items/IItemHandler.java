// Stand-in de NeoForge : des cases d'objets qu'on remplit et qu'on vide de l'extérieur.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int rang);

    ItemStack insertItem(int rang, ItemStack pile, boolean simuler);

    ItemStack extractItem(int rang, int combien, boolean simuler);

    int getSlotLimit(int rang);

    boolean isItemValid(int rang, ItemStack pile);
}
