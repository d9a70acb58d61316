// Stand-in de Minecraft : le serveur intégré d'une partie solo, qui tourne avec le client.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(RecipeManager recettes) {
        super(recettes);
    }
}
