// Stand-in de Minecraft : où vont les sommets d'un rendu ; rien ne se dessine ici, chaque appel rend le même tampon.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix4f;

public interface VertexConsumer {
    default VertexConsumer addVertex(float x, float y, float z) {
        return this;
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(x, y, z);
    }

    /**
     * Here the pose is ignored, whereas Minecraft's default first transforms the point by the pose
     * matrix.
     */
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        return addVertex(x, y, z);
    }

    default VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return this;
    }

    default VertexConsumer setColor(int argb) {
        return this;
    }

    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setOverlay(int recouvrement) {
        return this;
    }

    default VertexConsumer setLight(int lumiere) {
        return this;
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    /**
     * Empty here, whereas Minecraft's default writes the quad's vertices.
     */
    default void putBulkData(PoseStack.Pose pose, BakedQuad face, float r, float g, float b, float a, int lumiere, int recouvrement) {
    }
}
