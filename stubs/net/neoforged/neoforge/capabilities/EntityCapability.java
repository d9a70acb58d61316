// Stand-in de NeoForge : une capacité d'entité, donnée par ce que RegisterCapabilitiesEvent a inscrit pour son type.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Keeps one provider per entity type: a later registration replaces the earlier one, unlike
 * NeoForge, which keeps both.
 */
public final class EntityCapability<T, C> {
    private final Map<EntityType<?>, ICapabilityProvider<Entity, C, T>> fournisseurs = new HashMap<>();

    private EntityCapability() {}

    public static <T, C> EntityCapability<T, C> create(ResourceLocation nom, Class<T> genre, Class<C> contexte) {
        return new EntityCapability<>();
    }

    void inscrire(EntityType<?> type, ICapabilityProvider<Entity, C, T> fournisseur) {
        fournisseurs.put(type, fournisseur);
    }

    @Nullable
    public T chercher(Entity entite, @Nullable C contexte) {
        ICapabilityProvider<Entity, C, T> f = fournisseurs.get(entite.getType());
        return f == null ? null : f.getCapability(entite, contexte);
    }
}
