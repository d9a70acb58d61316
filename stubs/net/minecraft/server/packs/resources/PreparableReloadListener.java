// Stand-in de Minecraft : ce qui se recharge avec les ressources.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
