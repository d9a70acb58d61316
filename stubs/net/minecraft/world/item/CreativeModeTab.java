// Stand-in de Minecraft : un onglet créatif et ses objets, dans l'ordre où il les donne.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component titre;
    private final DisplayItemsGenerator generateur;
    private List<ItemStack> contenu = List.of();

    private CreativeModeTab(Component titre, DisplayItemsGenerator generateur) {
        this.titre = titre;
        this.generateur = generateur;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return titre;
    }

    public void buildContents(ItemDisplayParameters parametres) {
        List<ItemStack> piles = new ArrayList<>();
        // Duplicate stacks are kept here, whereas the game throws when a tab is given the same
        // stack twice.
        generateur.accept(parametres, piles::add);
        contenu = List.copyOf(piles);
    }

    public List<ItemStack> getDisplayItems() {
        return contenu;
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
        private Component titre = Component.literal("");
        private DisplayItemsGenerator generateur = (p, s) -> {};

        public Builder title(Component titre) {
            this.titre = titre;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... avant) {
            return this;
        }

        /**
         * The icon is thrown away, and withTabsBefore ignores its keys too, while the game keeps
         * both for the tab's icon and order.
         */
        public Builder icon(Supplier<ItemStack> icone) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generateur) {
            this.generateur = generateur;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(titre, generateur);
        }
    }
}
