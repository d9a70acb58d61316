// Stand-in de Minecraft : les recettes chargées des données.
package net.minecraft.world.item.crafting;

import java.util.List;

/**
 * Serves a fixed list given at construction, not data loaded from packs, and filters it by type
 * identity.
 */
public class RecipeManager {
    private final List<RecipeHolder<?>> recettes;

    public RecipeManager(List<RecipeHolder<?>> recettes) {
        this.recettes = List.copyOf(recettes);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return recettes.stream().filter(r -> r.value().getType() == type).map(r -> (RecipeHolder<T>) r).toList();
    }
}
