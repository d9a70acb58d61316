// Stand-in de Minecraft : l'accès aux registres d'un monde (les registres sont statiques ici).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
