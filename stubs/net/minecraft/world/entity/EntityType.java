// Stand-in de Minecraft : le type d'une entité, sa taille et sa fabrique.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registers each type in the built-in entity registry as its static field initialises, and keeps
 * only a factory, a size and passenger heights. Unlike Minecraft, this stub drops the spawn
 * category and the tracking range, and the pig's factory gives null where the game builds a pig.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = inscrire("player",
            Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = inscrire("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    /** Le type par défaut du registre, comme au jeu ; sa fabrique ne fait pas de cochon, que le remplaçant n'a pas. */
    public static final EntityType<Entity> PIG = inscrire("pig",
            Builder.<Entity>of((type, level) -> null, MobCategory.MISC).sized(0.9F, 0.9F));

    private final EntityFactory<T> fabrique;
    private final EntityDimensions dimensions;
    private final List<Float> assises;

    private EntityType(EntityFactory<T> fabrique, EntityDimensions dimensions, List<Float> assises) {
        this.fabrique = fabrique;
        this.dimensions = dimensions;
        this.assises = assises;
    }

    private static <T extends Entity> EntityType<T> inscrire(String nom, Builder<T> constructeur) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(nom), constructeur.build(nom));
    }

    public T create(Level monde) {
        return fabrique.create(this, monde);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    /** Les hauteurs d'assise des passagers, dans l'ordre. */
    List<Float> assises() {
        return assises;
    }

    public String getDescriptionId() {
        ResourceLocation nom = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + nom.getNamespace() + "." + nom.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level monde);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> fabrique;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private List<Float> assises = List.of();

        private Builder(EntityFactory<T> fabrique) {
            this.fabrique = fabrique;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> fabrique, MobCategory categorie) {
            return new Builder<>(fabrique);
        }

        public Builder<T> sized(float largeur, float hauteur) {
            dimensions = EntityDimensions.scalable(largeur, hauteur);
            return this;
        }

        public Builder<T> passengerAttachments(float... hauteurs) {
            Float[] h = new Float[hauteurs.length];
            for (int i = 0; i < h.length; i++) h[i] = hauteurs[i];
            assises = List.of(h);
            return this;
        }

        /**
         * The range is ignored in this stub, while Minecraft's builder stores it.
         */
        public Builder<T> clientTrackingRange(int portee) {
            return this;
        }

        public EntityType<T> build(String nom) {
            return new EntityType<>(fabrique, dimensions, assises);
        }
    }
}
