// Stand-in de NeoForge : une case de menu qui donne sur une case d'un IItemHandler.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler cases;
    private final int rang;

    public SlotItemHandler(IItemHandler cases, int rang, int x, int y) {
        super(new SimpleContainer(0), rang, x, y);
        this.cases = cases;
        this.rang = rang;
    }

    @Override
    public boolean mayPlace(ItemStack pile) {
        return !pile.isEmpty() && cases.isItemValid(rang, pile);
    }

    @Override
    public boolean mayPickup(Player joueur) {
        return !cases.extractItem(rang, 1, true).isEmpty();
    }

    @Override
    public ItemStack getItem() {
        return cases.getStackInSlot(rang);
    }

    @Override
    public void set(ItemStack pile) {
        ((IItemHandlerModifiable) cases).setStackInSlot(rang, pile);
        setChanged();
    }

    @Override
    public int getMaxStackSize() {
        return cases.getSlotLimit(rang);
    }

    @Override
    public ItemStack remove(int combien) {
        return cases.extractItem(rang, combien, false);
    }
}
