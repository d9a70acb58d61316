// Stand-in de NeoForge : un serveur démarre (bus du jeu).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
    public ServerStartingEvent(MinecraftServer serveur) {
    }
}
