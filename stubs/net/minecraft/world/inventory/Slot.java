// Stand-in de Minecraft : une case de menu, qui donne sur une case d'un contenant.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int rang;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int rang, int x, int y) {
        this.container = container;
        this.rang = rang;
        this.x = x;
        this.y = y;
    }

    public boolean mayPlace(ItemStack pile) {
        return true;
    }

    public boolean mayPickup(Player joueur) {
        return true;
    }

    public ItemStack getItem() {
        return container.getItem(rang);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack pile) {
        container.setItem(rang, pile);
        setChanged();
    }

    public void setByPlayer(ItemStack pile) {
        set(pile);
    }

    public void setChanged() {
        container.setChanged();
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack pile) {
        return Math.min(getMaxStackSize(), pile.getMaxStackSize());
    }

    public ItemStack remove(int combien) {
        return container.removeItem(rang, combien);
    }

    public void onTake(Player joueur, ItemStack pile) {
        setChanged();
    }

    /** Pose jusqu'à combien d'objets de la pile ici ; rend ce qui reste. */
    public ItemStack safeInsert(ItemStack pile, int combien) {
        if (pile.isEmpty() || !mayPlace(pile)) return pile;
        ItemStack ici = getItem();
        int n = Math.min(Math.min(combien, pile.getCount()), getMaxStackSize(pile) - ici.getCount());
        if (n <= 0) return pile;
        if (ici.isEmpty()) setByPlayer(pile.split(n));
        else if (ItemStack.isSameItemSameComponents(ici, pile)) {
            pile.shrink(n);
            ici.grow(n);
            set(ici);
        }
        return pile;
    }
}
