// Stand-in de Minecraft : la fabrique du rendu d'un type d'entité, et ce qu'elle reçoit.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;

/**
 * Context holds only two dispatchers and a font; Minecraft's also gives the item renderer and
 * model set.
 */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context contexte);

    class Context {
        private final EntityRenderDispatcher entites;
        private final BlockRenderDispatcher blocs;
        private final Font police;

        public Context(EntityRenderDispatcher entites, BlockRenderDispatcher blocs, Font police) {
            this.entites = entites;
            this.blocs = blocs;
            this.police = police;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return entites;
        }

        public BlockRenderDispatcher getBlockRenderDispatcher() {
            return blocs;
        }

        public Font getFont() {
            return police;
        }
    }
}
