// Stand-in de Minecraft : une balise NBT composée (clé -> balise) ; une clé absente se lit comme zéro ou vide.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import hote.NbtJson;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public DataResult<CompoundTag> parse(com.google.gson.JsonElement entree) {
            return NbtJson.versNbt(entree) instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound: " + entree);
        }

        @Override
        public DataResult<com.google.gson.JsonElement> encodeStart(CompoundTag valeur) {
            return DataResult.success(NbtJson.versJson(valeur));
        }
    };

    /**
     * Keeps keys in insertion order here; the game's tag stores them in a hash map with no set
     * order.
     */
    private final Map<String, Tag> valeurs = new LinkedHashMap<>();

    public Set<String> getAllKeys() {
        return valeurs.keySet();
    }

    public boolean isEmpty() {
        return valeurs.isEmpty();
    }

    public boolean contains(String cle) {
        return valeurs.containsKey(cle);
    }

    @Nullable
    public Tag get(String cle) {
        return valeurs.get(cle);
    }

    public Tag put(String cle, Tag valeur) {
        // A null value is stored as is here; the game's put rejects it with an exception.
        return valeurs.put(cle, valeur);
    }

    public void putInt(String cle, int v) {
        put(cle, new NumericTag(TAG_INT, v));
    }

    public void putLong(String cle, long v) {
        put(cle, new NumericTag(TAG_LONG, v));
    }

    public void putFloat(String cle, float v) {
        put(cle, new NumericTag(TAG_FLOAT, v));
    }

    public void putDouble(String cle, double v) {
        put(cle, new NumericTag(TAG_DOUBLE, v));
    }

    public void putByte(String cle, byte v) {
        put(cle, new NumericTag(TAG_BYTE, v));
    }

    public void putBoolean(String cle, boolean v) {
        putByte(cle, (byte) (v ? 1 : 0));
    }

    public void putString(String cle, String v) {
        put(cle, new StringTag(v));
    }

    private Number nombre(String cle) {
        return valeurs.get(cle) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    public int getInt(String cle) {
        return nombre(cle).intValue();
    }

    public float getFloat(String cle) {
        return nombre(cle).floatValue();
    }

    public double getDouble(String cle) {
        return nombre(cle).doubleValue();
    }

    public byte getByte(String cle) {
        return nombre(cle).byteValue();
    }

    public boolean getBoolean(String cle) {
        return getByte(cle) != 0;
    }

    public String getString(String cle) {
        return valeurs.get(cle) instanceof StringTag s ? s.valeur() : "";
    }

    public CompoundTag getCompound(String cle) {
        return valeurs.get(cle) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String cle, int genre) {
        return valeurs.get(cle) instanceof ListTag l && (l.isEmpty() || l.getElementType() == genre) ? l : new ListTag();
    }

    public long[] getLongArray(String cle) {
        return valeurs.get(cle) instanceof LongArrayTag l ? l.getAsLongArray() : new long[0];
    }

    /** Recopie les clés de l'autre balise ici ; deux balises composées se fusionnent. */
    public CompoundTag merge(CompoundTag autre) {
        for (Map.Entry<String, Tag> e : autre.valeurs.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && valeurs.get(e.getKey()) instanceof CompoundTag ici) ici.merge(c);
            else put(e.getKey(), e.getValue().copy());
        }
        return this;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copie = new CompoundTag();
        valeurs.forEach((k, v) -> copie.put(k, v.copy()));
        return copie;
    }

    @Override
    public String toString() {
        // Prints the map form {key=value} here, not the game's SNBT text such as {key:1}.
        return valeurs.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.valeurs.equals(valeurs);
    }

    @Override
    public int hashCode() {
        return valeurs.hashCode();
    }
}
