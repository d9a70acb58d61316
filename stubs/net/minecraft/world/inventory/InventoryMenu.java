// Stand-in de Minecraft : le menu de l'inventaire, ouvert quand aucun autre ne l'est, avec les cases du jeu : 0 le résultat
// et 1 à 4 la grille d'artisanat, 5 à 8 l'armure, 9 à 35 le sac, 36 à 44 la barre, 45 la main gauche.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory sac) {
        super(null, 0);
        SimpleContainer artisanat = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) addSlot(new Slot(artisanat, i, 0, 0));
        for (int i = 39; i >= 36; i--) addSlot(new Slot(sac, i, 8, 8 + (39 - i) * 18));
        for (int i = 9; i < 36; i++) addSlot(new Slot(sac, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(sac, i, 8 + i * 18, 142));
        addSlot(new Slot(sac, Inventory.SLOT_OFFHAND, 77, 62));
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
