// Stand-in de Minecraft : l'inventaire du joueur : 36 cases (0 à 8 la barre), 4 d'armure, la main gauche.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Holds 41 slots in one list: 36 main, 4 armour and the off hand at 40. The add method fills
 * matching stacks first, trying the selected slot, then the off hand, then the main slots, and
 * then fills free main slots.
 */
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    public int selected;
    private final List<ItemStack> cases = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    /** Les 36 cases principales (0 à 8 la barre). */
    public final List<ItemStack> items = cases.subList(0, 36);

    public Inventory(Player player) {
        this.player = player;
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }

    public int countItem(Item objet) {
        return cases.stream().filter(p -> p.is(objet)).mapToInt(ItemStack::getCount).sum();
    }

    public ItemStack getSelected() {
        return cases.get(selected);
    }

    /**
     * Range la pile (elle diminue d'autant) : d'abord sur les piles pareilles (la main d'abord), puis dans les
     * cases libres. Vrai si une partie au moins est rangée ; en créatif, tout part.
     */
    public boolean add(ItemStack pile) {
        if (pile.isEmpty()) return false;
        int avant = pile.getCount();
        while (!pile.isEmpty() && ranger(pile)) {
        }
        if (pile.getCount() == avant && player.hasInfiniteMaterials()) {
            pile.setCount(0);
            return true;
        }
        return pile.getCount() < avant;
    }

    private boolean ranger(ItemStack pile) {
        List<Integer> ordre = new ArrayList<>(List.of(selected, SLOT_OFFHAND));
        for (int i = 0; i < 36; i++) ordre.add(i);
        for (int i : ordre) {
            ItemStack ici = cases.get(i);
            if (!ici.isEmpty() && ItemStack.isSameItemSameComponents(ici, pile) && ici.getCount() < ici.getMaxStackSize()) {
                int n = Math.min(pile.getCount(), ici.getMaxStackSize() - ici.getCount());
                ici.grow(n);
                pile.shrink(n);
                return true;
            }
        }
        for (int i = 0; i < 36; i++) {
            if (cases.get(i).isEmpty()) {
                cases.set(i, pile.split(Math.min(pile.getCount(), pile.getMaxStackSize())));
                return true;
            }
        }
        return false;
    }

    /** La première case principale qui tient le même objet, aux mêmes composants ; -1 sinon. */
    public int findSlotMatchingItem(ItemStack pile) {
        for (int i = 0; i < 36; i++) {
            if (!cases.get(i).isEmpty() && ItemStack.isSameItemSameComponents(pile, cases.get(i))) return i;
        }
        return -1;
    }

    @Override
    public int getContainerSize() {
        return cases.size();
    }

    @Override
    public boolean isEmpty() {
        return cases.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int i) {
        return cases.get(i);
    }

    @Override
    public ItemStack removeItem(int i, int combien) {
        ItemStack pile = cases.get(i);
        return pile.isEmpty() || combien <= 0 ? ItemStack.EMPTY : pile.split(combien);
    }

    @Override
    public ItemStack removeItemNoUpdate(int i) {
        ItemStack pile = cases.get(i);
        cases.set(i, ItemStack.EMPTY);
        return pile;
    }

    @Override
    public void setItem(int i, ItemStack pile) {
        cases.set(i, pile);
    }

    /**
     * This is empty in this stub, whereas Minecraft's inventory increments a change counter here.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player joueur) {
        return true;
    }

    @Override
    public void clearContent() {
        Collections.fill(cases, ItemStack.EMPTY);
    }
}
