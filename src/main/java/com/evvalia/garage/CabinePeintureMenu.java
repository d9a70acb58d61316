/*
 * Builds the booth's container screen: 16 dye slots in two rows of eight, then 27 inventory slots
 * and 9 hotbar slots. On the client it is built from a buffer holding the block position. If no
 * booth entity is found there, it uses an empty 16-slot handler, and stillValid returns false. The
 * stored energy reaches the client through a single data slot, counted in hundreds.
 */
package com.evvalia.garage;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Les 16 colorants en haut, le sac du joueur en bas (mêmes positions que les menus
 * vanilla).
 */
public class CabinePeintureMenu extends AbstractContainerMenu {
    public static final int RANG_Y = 22;
    public static final int POCHES_Y = 84;

    @Nullable
    private final CabinePeintureBlockEntity cabine;
    private final DataSlot energie = DataSlot.standalone();

    public CabinePeintureMenu(int id, Inventory sac, RegistryFriendlyByteBuf tampon) {
        this(id, sac, sac.player.level().getBlockEntity(tampon.readBlockPos()) instanceof CabinePeintureBlockEntity c ? c : null);
    }

    public CabinePeintureMenu(int id, Inventory sac, @Nullable CabinePeintureBlockEntity cabine) {
        super(Machines.CABINE_MENU.get(), id);
        this.cabine = cabine;
        IItemHandler colorants = cabine == null ? new ItemStackHandler(16) : cabine.colorants();
        // Slot i goes to column i%8 and row i/8; for example, i = 9 lands at x 26, y 40.
        for (int i = 0; i < 16; i++) addSlot(new SlotItemHandler(colorants, i, 8 + (i % 8) * 18, RANG_Y + (i / 8) * 18));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(sac, c + r * 9 + 9, 8 + c * 18, POCHES_Y + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(sac, c, 8 + c * 18, POCHES_Y + 58));
        addDataSlot(energie);
    }

    public int energie() {
        // Resolution is 100 units, so 1 999 stored shows as 1 900.
        return energie.get() * 100;
    }

    @Override
    public void broadcastChanges() {
        // Dividing by 100 brings the 20 000 maximum down to 200, which fits the short value a data
        // slot sends.
        if (cabine != null) energie.set(cabine.energie() / 100);
        super.broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player joueur, int index) {
        Slot depart = slots.get(index);
        if (!depart.hasItem()) return ItemStack.EMPTY;
        ItemStack pile = depart.getItem();
        ItemStack copie = pile.copy();
        if (index < 16) {
            // Moves items from the dye slots into the player slots 16..51, filled from the end, so
            // the hotbar fills first.
            if (!moveItemStackTo(pile, 16, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(pile, 0, 16, false)) {
            return ItemStack.EMPTY;
        }
        if (pile.isEmpty()) depart.setByPlayer(ItemStack.EMPTY);
        else depart.setChanged();
        depart.onTake(joueur, pile);
        return copie;
    }

    @Override
    public boolean stillValid(Player joueur) {
        // 64 is 8 blocks squared, measured to the centre of the core.
        return cabine != null && !cabine.isRemoved() && joueur.distanceToSqr(cabine.getBlockPos().getCenter()) < 64;
    }
}
