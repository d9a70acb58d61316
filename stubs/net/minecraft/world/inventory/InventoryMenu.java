// Stand-in de Minecraft : le menu de l'inventaire, ouvert quand aucun autre ne l'est.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(null, 0);
    }

    @Override
    public ItemStack quickMoveStack(Player joueur, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player joueur) {
        return true;
    }
}
