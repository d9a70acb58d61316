// Stand-in de Minecraft : une balise NBT de texte.
package net.minecraft.nbt;

public record StringTag(String valeur) implements Tag {
    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return '"' + valeur + '"';
    }
}
