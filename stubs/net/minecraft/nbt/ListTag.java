// Stand-in de Minecraft : une liste de balises NBT.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public Tag get(int i) {
        return elements.get(i);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int i, Tag t) {
        // Accepts any type here; the game's list throws on a tag whose type differs from its
        // elements'.
        elements.add(i, t);
    }

    public CompoundTag getCompound(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Le genre des éléments, 0 pour une liste vide. */
    public byte getElementType() {
        return elements.isEmpty() ? 0 : elements.get(0).getId();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copie = new ListTag();
        for (Tag t : elements) copie.add(t.copy());
        return copie;
    }
}
