// Stand-in de Minecraft : les teintes des objets, inscrites par RegisterColorHandlersEvent.Item.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemColors {
    private final Map<Item, ItemColor> teintes = new HashMap<>();

    public void register(ItemColor teinte, ItemLike... objets) {
        for (ItemLike o : objets) teintes.put(o.asItem(), teinte);
    }

    /** La teinte de la couche ; -1 (aucune) pour un objet sans teinte inscrite. */
    public int getColor(ItemStack pile, int couche) {
        ItemColor teinte = teintes.get(pile.getItem());
        return teinte == null ? -1 : teinte.getColor(pile, couche);
    }
}
