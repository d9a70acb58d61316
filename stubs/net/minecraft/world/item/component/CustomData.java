// Stand-in de Minecraft : une balise NBT portée par une pile (les données de l'entité d'un œuf).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/**
 * Wraps a copied NBT compound that is copied again on every read, with equality by tag content.
 */
public final class CustomData {
    public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag);

    private final CompoundTag balise;

    private CustomData(CompoundTag balise) {
        this.balise = balise;
    }

    public static CustomData of(CompoundTag balise) {
        return new CustomData(balise.copy());
    }

    public CompoundTag copyTag() {
        return balise.copy();
    }

    public boolean isEmpty() {
        return balise.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData c && c.balise.equals(balise);
    }

    @Override
    public int hashCode() {
        return balise.hashCode();
    }
}
