package com.evvalia.recette;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/// Entrée vide : le montage ne lit aucun objet. Elle n'existe que parce que [net.minecraft.world.item.crafting.Recipe]
/// en exige une.
///
public record MontageInput() implements RecipeInput
{
    /**
     * The record has no fields, so this shared instance equals every other. A size of 0 and
     * isEmpty agree with getItem always returning EMPTY.
     */
    public static final MontageInput RIEN = new MontageInput();

    @Override
    public ItemStack getItem(int quelle)
    {
        return ItemStack.EMPTY;
    }

    @Override
    public int size()
    {
        return 0;
    }

    @Override
    public boolean isEmpty()
    {
        return true;
    }
}
