// Stand-in de NeoForge : l'inscription des teintes (bus du mod).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors teintes;

        public Item(ItemColors teintes) {
            this.teintes = teintes;
        }

        public void register(ItemColor teinte, ItemLike... objets) {
            teintes.register(teinte, objets);
        }
    }
}
