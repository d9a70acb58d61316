// Stand-in de Minecraft : ce qui reçoit les teintes des objets (RegisterColorHandlersEvent.Item) ; rien ne les lit ici.
package net.minecraft.client.color.item;

import net.minecraft.world.level.ItemLike;

public class ItemColors {
    public void register(ItemColor teinte, ItemLike... objets) {
    }
}
