// Stand-in de Minecraft : une monture dont la touche d'inventaire ouvre le menu.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public interface HasCustomInventoryScreen {
    void openCustomInventoryScreen(Player joueur);
}
