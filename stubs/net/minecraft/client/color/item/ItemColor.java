// Stand-in de Minecraft : la teinte d'un objet, couche par couche.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack pile, int couche);
}
