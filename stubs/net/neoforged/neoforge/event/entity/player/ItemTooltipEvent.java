// Stand-in de NeoForge : les lignes de l'infobulle d'un objet, qu'on peut compléter (bus du jeu).
package net.neoforged.neoforge.event.entity.player;

import java.util.List;


import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack pile;
    private final List<Component> lignes;

    public ItemTooltipEvent(ItemStack pile, List<Component> lignes) {
        this.pile = pile;
        this.lignes = lignes;
    }

    public ItemStack getItemStack() {
        return pile;
    }

    public List<Component> getToolTip() {
        return lignes;
    }
}
