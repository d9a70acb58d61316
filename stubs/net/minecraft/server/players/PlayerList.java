// Stand-in de Minecraft : les joueurs connectés au serveur.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final ServerLevel monde;

    public PlayerList(ServerLevel monde) {
        this.monde = monde;
    }

    public List<ServerPlayer> getPlayers() {
        // This level's players only; the game's list spans every dimension.
        return monde.players();
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return getPlayers().stream().filter(j -> j.getUUID().equals(id)).findFirst().orElse(null);
    }
}
