// Stand-in de l'hôte : le passage entre NBT et JSON, pour les codecs (qui lisent du JSON) des sauvegardes NBT.
package hote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class NbtJson {
    private NbtJson() {}

    public static Tag versNbt(JsonElement json) {
        if (json instanceof JsonObject objet) {
            CompoundTag balise = new CompoundTag();
            objet.entrySet().forEach(e -> balise.put(e.getKey(), versNbt(e.getValue())));
            return balise;
        }
        if (json instanceof JsonArray tableau) {
            ListTag liste = new ListTag();
            tableau.forEach(e -> liste.add(versNbt(e)));
            return liste;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isString()) return new StringTag(p.getAsString());
        CompoundTag porteur = new CompoundTag();
        if (p.isBoolean()) porteur.putBoolean("v", p.getAsBoolean());
        else if (p.getAsDouble() != Math.rint(p.getAsDouble())) porteur.putDouble("v", p.getAsDouble());
        else if (p.getAsLong() == (int) p.getAsLong()) porteur.putInt("v", p.getAsInt());
        else porteur.putLong("v", p.getAsLong());
        return porteur.get("v");
    }

    public static JsonElement versJson(Tag balise) {
        if (balise instanceof CompoundTag c) {
            JsonObject objet = new JsonObject();
            c.getAllKeys().forEach(k -> objet.add(k, versJson(c.get(k))));
            return objet;
        }
        JsonArray tableau = new JsonArray();
        if (balise instanceof ListTag l) l.forEach(t -> tableau.add(versJson(t)));
        else if (balise instanceof LongArrayTag l) for (long v : l.getAsLongArray()) tableau.add(v);
        else if (balise instanceof NumericTag n) return new JsonPrimitive(n.getAsNumber());
        else if (balise instanceof StringTag s) return new JsonPrimitive(s.valeur());
        return tableau;
    }
}
