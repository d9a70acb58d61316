// Stand-in de Minecraft : un genre de recette.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/**
 * simple gives an unregistered type that prints its name.
 */
public interface RecipeType<T extends Recipe<?>> {
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation nom) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return nom.toString();
            }
        };
    }
}
