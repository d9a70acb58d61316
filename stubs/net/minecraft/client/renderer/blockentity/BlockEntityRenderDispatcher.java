// Stand-in de Minecraft : les rendus des entités de bloc, par type.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    /** Les rendus faits par les fabriques inscrites (EntityRenderersEvent.RegisterRenderers). */
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> rendus = new HashMap<>();

    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E entite) {
        return (BlockEntityRenderer<E>) rendus.get(entite.getType());
    }
}
