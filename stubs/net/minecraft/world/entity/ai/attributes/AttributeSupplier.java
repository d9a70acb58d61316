// Stand-in de Minecraft : les attributs de base d'un type d'entité.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Double> bases) {
        this.bases = Map.copyOf(bases);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Une instance neuve de cet attribut à sa valeur de base, ou nul si le type ne l'a pas. */
    @Nullable
    public AttributeInstance createInstance(Holder<Attribute> attribut) {
        Double base = bases.get(attribut.value());
        return base == null ? null : new AttributeInstance(base);
    }

    public static class Builder {
        private final Map<Attribute, Double> bases = new HashMap<>();

        public Builder add(Holder<Attribute> attribut) {
            return add(attribut, attribut.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribut, double valeur) {
            bases.put(attribut.value(), valeur);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(bases);
        }
    }
}
