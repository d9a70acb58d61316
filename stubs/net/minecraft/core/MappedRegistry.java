// Stand-in de Minecraft : un registre rangé dans l'ordre d'inscription, qui refuse les noms en double.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Folds Minecraft's defaulted registry into this class through the optional default name, and
 * never freezes, so it accepts registrations at any time, whereas Minecraft rejects them once the
 * registry is frozen.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> cle;
    private final Map<ResourceLocation, T> parNom = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> parValeur = new IdentityHashMap<>();
    @Nullable
    private final ResourceLocation defaut;

    public MappedRegistry(ResourceKey<? extends Registry<T>> cle, @Nullable ResourceLocation defaut) {
        this.cle = cle;
        this.defaut = defaut;
    }

    void enregistrer(ResourceLocation nom, T valeur) {
        if (parNom.containsKey(nom)) throw new IllegalStateException("Duplicate registration " + nom + " in " + cle.location());
        if (parValeur.containsKey(valeur)) throw new IllegalStateException("Value registered twice in " + cle.location() + ": " + nom);
        parNom.put(nom, valeur);
        parValeur.put(valeur, nom);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return cle;
    }

    @Override
    public T get(@Nullable ResourceLocation nom) {
        T valeur = nom == null ? null : parNom.get(nom);
        return valeur != null || defaut == null ? valeur : parNom.get(defaut);
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T valeur) {
        ResourceLocation nom = parValeur.get(valeur);
        return nom != null ? nom : defaut;
    }

    @Override
    public boolean containsKey(ResourceLocation nom) {
        return parNom.containsKey(nom);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(parNom.keySet());
    }

    @Override
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(nom -> parNom.containsKey(nom) ? DataResult.success(parNom.get(nom))
                : DataResult.error(() -> "Unknown registry key in " + cle.location() + ": " + nom), this::getKey);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(parNom.values()).iterator();
    }
}
