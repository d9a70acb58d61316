// Stand-in de NeoForge : une capacité d'objet, donnée par ce que RegisterCapabilitiesEvent a inscrit pour l'objet.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps one provider per item: a later registration replaces the earlier one, unlike NeoForge,
 * which keeps both.
 */
public final class ItemCapability<T, C> {
    private final Map<Item, ICapabilityProvider<ItemStack, C, T>> fournisseurs = new HashMap<>();

    private ItemCapability() {}

    public static <T, C> ItemCapability<T, C> create(ResourceLocation nom, Class<T> genre, Class<C> contexte) {
        return new ItemCapability<>();
    }

    void inscrire(Item objet, ICapabilityProvider<ItemStack, C, T> fournisseur) {
        fournisseurs.put(objet, fournisseur);
    }

    @Nullable
    public T chercher(ItemStack pile, @Nullable C contexte) {
        ICapabilityProvider<ItemStack, C, T> f = fournisseurs.get(pile.getItem());
        return f == null ? null : f.getCapability(pile, contexte);
    }
}
