package com.evvalia.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/**
 * Gyrophare : deux lueurs face caméra, un halo bleu et un cœur
 * clair, dont l'intensité pulse à chaque tour.
 */
final class Gyrophare {

    private Gyrophare() {}

    private static final ResourceLocation LUEUR = ResourceLocation.fromNamespaceAndPath("moretransport_bike", "textures/entity/gyrophare.png");

    /** Période du tour, en ticks. */
    private static final float PERIODE = 20f;
    /* Rayons des deux lueurs. */
    private static final float HALO = 1.05f;
    private static final float COEUR = 0.34f;

    /** Lueur permanente en fond de cycle. */
    private static final float FOND = 0.28f;

    static void dessiner(PoseStack pose, MultiBufferSource tampons, Quaternionf versLaCamera, float hauteur, float age) {
        /* Position dans le tour, en radians. */
        double tour = (age % PERIODE) / PERIODE * (2 * Math.PI);

        /* Un éclat bref par tour. */
        float eclat = (float) Math.pow(Math.max(0, Math.cos(tour)), 6);

        VertexConsumer sommets = tampons.getBuffer(RenderType.entityTranslucentEmissive(LUEUR));

        pose.pushPose();
        pose.translate(0, hauteur, 0);
        // Lifted first, then faced to the camera, so the height stays vertical while the quads
        // turn.
        pose.mulPose(versLaCamera);
        lueur(pose, sommets, HALO, 45, 115, 255, FOND + (1 - FOND) * eclat, 0.55f);
        lueur(pose, sommets, COEUR, 205, 230, 255, FOND + (1 - FOND) * eclat, 1f);
        pose.popPose();
    }

    /** Un carré face caméra, coloré et lissé par la texture. */
    private static void lueur(PoseStack pose, VertexConsumer sommets, float rayon, int r, int v, int b, float intensite, float opacite) {
        // For example, the halo at rest gives 0.28 × 0.55 = 0.154, so an alpha of 39. A light
        // whose alpha rounds to 0 draws nothing.
        int a = (int) (Math.min(1f, intensite * opacite) * 255f);
        if (a <= 0) return;

        PoseStack.Pose ou = pose.last();
        // The lower corners take v = 1, so the texture stands upright.
        coin(ou, sommets, -rayon, -rayon, 0, 1, r, v, b, a);
        coin(ou, sommets, rayon, -rayon, 1, 1, r, v, b, a);
        coin(ou, sommets, rayon, rayon, 1, 0, r, v, b, a);
        coin(ou, sommets, -rayon, rayon, 0, 0, r, v, b, a);
    }

    private static void coin(PoseStack.Pose ou, VertexConsumer sommets,
                             float x, float y, float u, float w, int r, int v, int b, int a) {
        sommets.addVertex(ou, x, y, 0)
            .setColor(r, v, b, a)
            .setUv(u, w)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(LightTexture.FULL_BRIGHT)
            .setNormal(ou, 0, 0, 1);
    }
}
