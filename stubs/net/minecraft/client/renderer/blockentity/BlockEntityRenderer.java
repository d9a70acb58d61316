// Stand-in de Minecraft : le rendu d'une entité de bloc, avec ses extensions NeoForge.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T entite, float partialTick, PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement);

    default boolean shouldRenderOffScreen(T entite) {
        return false;
    }

    default AABB getRenderBoundingBox(T entite) {
        return new AABB(entite.getBlockPos());
    }
}
