// Stand-in de Minecraft : la clé d'un tag (registre et nom) ; son contenu vient des données.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registre, ResourceLocation nom) {
        return new TagKey<>(registre, nom);
    }
}
