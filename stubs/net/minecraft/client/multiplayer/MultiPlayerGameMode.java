// Stand-in de Minecraft : ce que le joueur du client fait dans les menus, envoyé au menu ouvert du joueur du serveur.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final ServerPlayer auServeur;

    public MultiPlayerGameMode(ServerPlayer auServeur) {
        this.auServeur = auServeur;
    }

    /** Un bouton d'écran : clickMenuButton du menu du serveur, puis ses changements renvoyés. */
    public void handleInventoryButtonClick(int menu, int bouton) {
        AbstractContainerMenu ouvert = auServeur.containerMenu;
        if (ouvert.containerId == menu && ouvert.clickMenuButton(auServeur, bouton)) ouvert.broadcastChanges();
    }

    /** Un clic sur une case : le menu du serveur le joue, puis renvoie ses changements. */
    public void handleInventoryMouseClick(int menu, int laCase, int bouton, ClickType genre, Player joueur) {
        AbstractContainerMenu ouvert = auServeur.containerMenu;
        if (ouvert.containerId != menu) return;
        ouvert.clicked(laCase, bouton, genre, auServeur);
        ouvert.broadcastChanges();
    }
}
