// Stand-in de Minecraft : la fabrique du rendu d'un type d'entité de bloc.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context contexte);

    class Context {
    }
}
