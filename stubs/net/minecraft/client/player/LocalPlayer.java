// Stand-in de Minecraft : le joueur du client, copie du joueur du serveur ; fermer son menu le ferme aussi au serveur.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer auServeur;

    public LocalPlayer(ClientLevel monde, ServerPlayer auServeur) {
        super(monde);
        this.auServeur = auServeur;
        setId(auServeur.getId());
        setUUID(auServeur.getUUID());
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    @Override
    public void closeContainer() {
        auServeur.closeContainer();
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
