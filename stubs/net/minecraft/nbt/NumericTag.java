// Stand-in de Minecraft : une balise NBT numérique (octet, entier, long, flottant, double).
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number valeur;

    NumericTag(byte id, Number valeur) {
        this.id = id;
        this.valeur = valeur;
    }

    public Number getAsNumber() {
        return valeur;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.id == id && n.valeur.equals(valeur);
    }

    @Override
    public int hashCode() {
        return valeur.hashCode();
    }

    @Override
    public String toString() {
        // Bare number here; the game's tags add suffixes such as 1b or 2L.
        return valeur.toString();
    }
}
