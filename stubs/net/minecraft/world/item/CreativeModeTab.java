// Stand-in de Minecraft : un onglet créatif, qui fait donner ses objets.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator generateur;

    private CreativeModeTab(DisplayItemsGenerator generateur) {
        this.generateur = generateur;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void buildContents(ItemDisplayParameters parametres) {
        generateur.accept(parametres, pile -> {});
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack pile);

        default void accept(ItemLike objet) {
            accept(new ItemStack(objet));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parametres, Output sortie);
    }

    public static class Builder {
        private DisplayItemsGenerator generateur = (p, s) -> {};

        public Builder title(Component titre) {
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... avant) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> icone) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generateur) {
            this.generateur = generateur;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(generateur);
        }
    }
}
