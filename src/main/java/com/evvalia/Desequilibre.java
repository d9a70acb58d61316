package com.evvalia;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Lit par son nom le composant « desequilibre » d'un autre registre&nbsp;: s'il n'existe pas, ou si la pile est vide,
 * rien n'est posé.
 */
public final class Desequilibre {

    private Desequilibre() {}

    private static final ResourceLocation NOM =
            ResourceLocation.fromNamespaceAndPath("moreindustry_workshop", "desequilibre");

    @Nullable
    private static DataComponentType<?> composant() {
        // Looked up on each call; null when no entry has that name.
        return BuiltInRegistries.DATA_COMPONENT_TYPE.get(NOM);
    }

    public static boolean pose(ItemStack pile) {
        DataComponentType<?> quel = composant();
        if (quel == null || pile.isEmpty()) return false;
        Object valeur = pile.get(quel);
        // Only a non-zero Integer value counts; zero, any other type or no value at all gives
        // false.
        return valeur instanceof Integer motif && motif != 0;
    }
}
