// Stand-in de NeoForge : des cases d'objets dont on peut aussi poser le contenu.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int rang, ItemStack pile);
}
