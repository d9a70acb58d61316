// Stand-in de Minecraft : ce qui relit les ressources à chaque rechargement.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager ressources);
}
