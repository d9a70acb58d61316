// Stand-in de Minecraft : un contenant simple de n cases, sauvegardé en liste NBT.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> cases;

    public SimpleContainer(int taille) {
        cases = new ArrayList<>(Collections.nCopies(taille, ItemStack.EMPTY));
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
    public ItemStack getItem(int rang) {
        return rang >= 0 && rang < cases.size() ? cases.get(rang) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int rang, int combien) {
        ItemStack pile = getItem(rang);
        if (pile.isEmpty() || combien <= 0) return ItemStack.EMPTY;
        ItemStack pris = pile.split(combien);
        setChanged();
        return pris;
    }

    @Override
    public ItemStack removeItemNoUpdate(int rang) {
        ItemStack pile = getItem(rang);
        if (!pile.isEmpty()) cases.set(rang, ItemStack.EMPTY);
        return pile;
    }

    @Override
    public void setItem(int rang, ItemStack pile) {
        // Stored as given; the game's setItem also trims it to the stack limit.
        cases.set(rang, pile);
        setChanged();
    }

    /** Vide le contenant et rend les piles qu'il tenait. */
    public List<ItemStack> removeAllItems() {
        List<ItemStack> piles = cases.stream().filter(p -> !p.isEmpty()).toList();
        clearContent();
        return piles;
    }

    /**
     * Does nothing here; the game's SimpleContainer tells its registered listeners of the change.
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
        setChanged();
    }

    public ListTag createTag(HolderLookup.Provider registres) {
        ListTag liste = new ListTag();
        for (ItemStack pile : cases) {
            if (!pile.isEmpty()) liste.add(pile.save(registres));
        }
        return liste;
    }

    public void fromTag(ListTag liste, HolderLookup.Provider registres) {
        clearContent();
        for (int i = 0; i < liste.size(); i++) {
            ItemStack.parse(registres, liste.get(i)).ifPresent(this::ajouter);
        }
    }

    /** Comme dans le jeu, les piles relues se rangent dans les premières cases libres. */
    private void ajouter(ItemStack pile) {
        // Only fills the first empty slot; the game's addItem first tops up matching stacks.
        int libre = cases.indexOf(ItemStack.EMPTY);
        if (libre >= 0) cases.set(libre, pile);
    }
}
