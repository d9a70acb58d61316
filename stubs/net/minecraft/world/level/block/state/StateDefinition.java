// Stand-in de Minecraft : tous les états d'un bloc, un par combinaison des valeurs de ses propriétés.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Builds every combination of property values in the order the properties were added; any()
 * returns the one with each property's first value.
 */
public final class StateDefinition<O, S> {
    private final Map<String, Property<?>> proprietes;
    private final List<S> etats;

    private StateDefinition(Map<String, Property<?>> proprietes, List<S> etats) {
        this.proprietes = proprietes;
        this.etats = List.copyOf(etats);
    }

    public S any() {
        return etats.get(0);
    }

    @Nullable
    public Property<?> getProperty(String nom) {
        return proprietes.get(nom);
    }

    public static final class Builder<O, S> {
        private final O proprietaire;
        private final Map<String, Property<?>> proprietes = new LinkedHashMap<>();

        public Builder(O proprietaire) {
            this.proprietaire = proprietaire;
        }

        public Builder<O, S> add(Property<?>... ajout) {
            for (Property<?> p : ajout) {
                // Only duplicate names are refused here; Minecraft's builder also checks each
                // property's name and values.
                if (proprietes.putIfAbsent(p.getName(), p) != null)
                    throw new IllegalArgumentException("Duplicate property " + p.getName() + " on " + proprietaire);
            }
            return this;
        }

        /** Un état par combinaison, le premier ayant la première valeur de chaque propriété. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> fabrique) {
            List<Map<Property<?>, Comparable<?>>> combinaisons = List.of(new LinkedHashMap<>());
            for (Property<?> p : proprietes.values()) {
                List<Map<Property<?>, Comparable<?>>> suite = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> c : combinaisons) {
                    for (Comparable<?> v : p.getPossibleValues()) {
                        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                        m.put(p, v);
                        suite.add(m);
                    }
                }
                combinaisons = suite;
            }
            List<S> etats = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combinaisons) etats.add(fabrique.apply(proprietaire, Map.copyOf(c)));
            return new StateDefinition<>(Map.copyOf(proprietes), etats);
        }
    }
}
