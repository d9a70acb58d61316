// Stand-in de NeoForge : l'inscription des rendus d'entités et d'entités de bloc (bus du mod).
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> entites;
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blocs;

        public RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> entites,
                                 Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blocs) {
            this.entites = entites;
            this.blocs = blocs;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> fabrique) {
            entites.put(type, fabrique);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                       BlockEntityRendererProvider<T> fabrique) {
            blocs.put(type, fabrique);
        }
    }
}
