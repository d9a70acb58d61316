// Stand-in de Minecraft : ce qui donne un objet (un objet, un bloc).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
