// Stand-in de Minecraft : l'accès aux registres, passé tel quel aux sauvegardes.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
