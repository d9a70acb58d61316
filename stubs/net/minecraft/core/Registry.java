// Stand-in de Minecraft : un registre de noms vers des valeurs.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** La valeur de ce nom ; absente, null, ou la valeur par défaut d'un registre qui en a une (l'air). */
    T get(@Nullable ResourceLocation nom);

    @Nullable
    ResourceLocation getKey(T valeur);

    boolean containsKey(ResourceLocation nom);

    Set<ResourceLocation> keySet();

    Codec<T> byNameCodec();

    static <V, T extends V> T register(Registry<V> registre, ResourceLocation nom, T valeur) {
        ((MappedRegistry<V>) registre).enregistrer(nom, valeur);
        return valeur;
    }
}
