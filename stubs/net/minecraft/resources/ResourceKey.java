// Stand-in de Minecraft : la clé d'une entrée (ou d'un registre) : le nom du registre et celui de l'entrée.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registre, ResourceLocation nom) {
        return new ResourceKey<>(registre.location(), nom);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation nom) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), nom);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
