// Stand-in de Minecraft : une recette.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Declares only these six methods, without Minecraft's default recipe methods.
 */
public interface Recipe<T extends RecipeInput> {
    boolean matches(T entree, Level monde);

    ItemStack assemble(T entree, HolderLookup.Provider registres);

    boolean canCraftInDimensions(int largeur, int hauteur);

    ItemStack getResultItem(HolderLookup.Provider registres);

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
