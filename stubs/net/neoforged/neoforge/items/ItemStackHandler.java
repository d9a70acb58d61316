// Stand-in de NeoForge : des cases d'objets en liste, sauvegardées en NBT.
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected List<ItemStack> stacks;

    public ItemStackHandler(int taille) {
        stacks = new ArrayList<>(Collections.nCopies(taille, ItemStack.EMPTY));
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int rang) {
        // Here and in the other slot methods, a bad index fails with the list's
        // IndexOutOfBoundsException, while NeoForge checks it first and throws a RuntimeException
        // that names the valid range.
        return stacks.get(rang);
    }

    @Override
    public void setStackInSlot(int rang, ItemStack pile) {
        stacks.set(rang, pile);
        onContentsChanged(rang);
    }

    @Override
    public ItemStack insertItem(int rang, ItemStack pile, boolean simuler) {
        if (pile.isEmpty()) return ItemStack.EMPTY;
        if (!isItemValid(rang, pile)) return pile;
        ItemStack ici = stacks.get(rang);
        int place = Math.min(getSlotLimit(rang), pile.getMaxStackSize());
        if (!ici.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(pile, ici)) return pile;
            place -= ici.getCount();
        }
        if (place <= 0) return pile;
        boolean deborde = pile.getCount() > place;
        if (!simuler) {
            if (ici.isEmpty()) stacks.set(rang, deborde ? pile.copyWithCount(place) : pile);
            else ici.grow(deborde ? place : pile.getCount());
            onContentsChanged(rang);
        }
        return deborde ? pile.copyWithCount(pile.getCount() - place) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack extractItem(int rang, int combien, boolean simuler) {
        ItemStack ici = stacks.get(rang);
        if (combien <= 0 || ici.isEmpty()) return ItemStack.EMPTY;
        int pris = Math.min(combien, ici.getMaxStackSize());
        if (ici.getCount() <= pris) {
            if (simuler) return ici.copy();
            stacks.set(rang, ItemStack.EMPTY);
            onContentsChanged(rang);
            return ici;
        }
        if (!simuler) {
            stacks.set(rang, ici.copyWithCount(ici.getCount() - pris));
            onContentsChanged(rang);
        }
        return ici.copyWithCount(pris);
    }

    @Override
    public int getSlotLimit(int rang) {
        return 99;
    }

    @Override
    public boolean isItemValid(int rang, ItemStack pile) {
        return true;
    }

    protected void onContentsChanged(int rang) {
    }

    public CompoundTag serializeNBT(HolderLookup.Provider registres) {
        ListTag liste = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).isEmpty()) continue;
            CompoundTag pile = (CompoundTag) stacks.get(i).save(registres);
            pile.putInt("Slot", i);
            liste.add(pile);
        }
        CompoundTag balise = new CompoundTag();
        balise.put("Items", liste);
        balise.putInt("Size", stacks.size());
        return balise;
    }

    public void deserializeNBT(HolderLookup.Provider registres, CompoundTag balise) {
        // Without a Size key, this stub keeps the current slots and their items. NeoForge still
        // rebuilds the slots empty at the current size and calls onLoad, which this class lacks.
        if (balise.contains("Size")) stacks = new ArrayList<>(Collections.nCopies(balise.getInt("Size"), ItemStack.EMPTY));
        ListTag liste = balise.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < liste.size(); i++) {
            CompoundTag pile = liste.getCompound(i);
            int rang = pile.getInt("Slot");
            if (rang >= 0 && rang < stacks.size()) ItemStack.parse(registres, pile).ifPresent(p -> stacks.set(rang, p));
        }
    }
}
