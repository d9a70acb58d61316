// Stand-in de Minecraft : un fournisseur de menu fait d'une fabrique et d'un titre.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public final class SimpleMenuProvider implements MenuProvider {
    private final MenuConstructor fabrique;
    private final Component titre;

    public SimpleMenuProvider(MenuConstructor fabrique, Component titre) {
        this.fabrique = fabrique;
        this.titre = titre;
    }

    @Override
    public Component getDisplayName() {
        return titre;
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory sac, Player joueur) {
        return fabrique.createMenu(id, sac, joueur);
    }
}
