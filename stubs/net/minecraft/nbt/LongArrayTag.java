// Stand-in de Minecraft : une balise NBT de tableau de longs.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] valeurs;

    public LongArrayTag(long[] valeurs) {
        this.valeurs = valeurs;
    }

    public long[] getAsLongArray() {
        return valeurs;
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public Tag copy() {
        return new LongArrayTag(valeurs.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag l && Arrays.equals(l.valeurs, valeurs);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(valeurs);
    }

    @Override
    public String toString() {
        // Prints as [1, 2] here, not the game's SNBT form [L;1L,2L].
        return Arrays.toString(valeurs);
    }
}
