// Stand-in de Minecraft : ce qu'une recette lit.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int rang);

    int size();

    default boolean isEmpty() {
        return size() == 0;
    }
}
