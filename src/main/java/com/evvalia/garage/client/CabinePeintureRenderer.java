package com.evvalia.garage.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mojang.math.Transformation;
import com.evvalia.garage.CabinePeintureBlock;
import com.evvalia.garage.CabinePeintureBlockEntity;
import com.evvalia.garage.Machines;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Cabine de peinture : bas, haut, portique, chariot, mât, tige, pistolet
 * et mélangeur sont des modèles à part dessinés ici, plus des vitres
 * translucides. En travail, le chariot et le pistolet balaient
 * l'intérieur selon plusieurs mouvements sinusoïdaux composés.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public class CabinePeintureRenderer implements BlockEntityRenderer<CabinePeintureBlockEntity> {
    /**
     * Each part is a standalone model under block/, so it gets no block state and is drawn only by
     * this renderer.
     */
    private static ModelResourceLocation modele(String nom) {
        return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                "moretransport_bike", "block/" + nom));
    }

    public static final ModelResourceLocation BAS = modele("cabine_peinture_bas");
    public static final ModelResourceLocation HAUT = modele("cabine_peinture_haut");
    public static final ModelResourceLocation PORTIQUE = modele("cabine_peinture_portique");
    public static final ModelResourceLocation CHARIOT = modele("cabine_peinture_chariot");
    public static final ModelResourceLocation MAT = modele("cabine_peinture_mat");
    public static final ModelResourceLocation TIGE = modele("cabine_peinture_tige");
    public static final ModelResourceLocation PISTOLET = modele("cabine_peinture_pistolet");
    public static final ModelResourceLocation MELANGEUR = modele("cabine_peinture_melangeur");
    public static final List<ModelResourceLocation> PIECES = List.of(BAS, HAUT, PORTIQUE,
            CHARIOT, MAT, TIGE, PISTOLET, MELANGEUR);

    private static final ResourceLocation VITRE = ResourceLocation.fromNamespaceAndPath(
            "moretransport_bike", "textures/block/vitre_cabine.png");

    /** Hauteur des rails du portique. */
    private static final float RAILS = 2f + 11f / 16f;
    private static final float CHARIOT_HAUT = 2.5625f;
    private static final float MAT_HAUT = 2.375f;
    /** Hauteur de la tête du pistolet au repos. */
    private static final float MAT_BAS = 1.625f;
    /** Bornes du chariot dans la cabine. */
    static final float X_MIN = -0.45f, X_MAX = 1.45f;
    static final float Z_MIN = -0.55f, Z_MAX = 1.55f;
    @SubscribeEvent
    static void modeles(ModelEvent.RegisterAdditional event) {
        // Registering these extra models is what lets dessiner fetch them by location; an
        // unregistered one comes back as the missing model.
        PIECES.forEach(event::register);
    }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Machines.CABINE_BE.get(),
                CabinePeintureRenderer::new);
    }

    public CabinePeintureRenderer(BlockEntityRendererProvider.Context contexte) {
    }

    @Override
    public void render(CabinePeintureBlockEntity cabine, float partiel, PoseStack pose,
            MultiBufferSource tampons, int lumiere, int recouvrement) {
        BlockState etat = cabine.getBlockState();
        // The state can lag behind a block change, so a state without FACING, or an entity with no
        // level yet, draws nothing.
        if (!etat.hasProperty(CabinePeintureBlock.FACING) || cabine.getLevel() == null) return;
        /**
         * Lumière réelle du niveau, échantillonnée juste au-dessus du bloc.
         */
        int eclairage = LevelRenderer.getLightColor(cabine.getLevel(), cabine.getBlockPos().above());

        pose.pushPose();
        // angle only yields 0, 90, 180 or 270, the quarter turns BlockModelRotation.by accepts.
        Transformation quartDeTour = BlockModelRotation
                .by(0, angle(etat.getValue(CabinePeintureBlock.FACING))).getRotation();
        // Turning about the block centre keeps the whole cabin over its own block for every
        // facing.
        pose.translate(0.5f, 0.5f, 0.5f);
        pose.mulPose(quartDeTour.getMatrix());
        pose.translate(-0.5f, -0.5f, -0.5f);

        // The lumiere parameter is not used; every part except the mixer takes eclairage.
        VertexConsumer sommets = tampons.getBuffer(RenderType.cutout());
        dessiner(pose, sommets, etat, BAS, eclairage, recouvrement);
        pose.pushPose();
        pose.translate(0f, 2f, 0f);
        dessiner(pose, sommets, etat, HAUT, eclairage, recouvrement);
        pose.popPose();

        /* Armature intérieure animée, mouvements composés. */
        float t = cabine.temps(partiel);
        boolean travaille = cabine.auTravail();
        /**
         * Bornes physiques des rails : le chariot ne peut JAMAIS sortir de
         * la cabine (X_MIN/X_MAX, Z_MIN/Z_MAX).
         */
        float z = travaille ? 0.5f + 0.95f * Mth.sin(t * 0.05f) : Z_MIN;
        // While working, x and z swing 0.95 either side of 0.5, giving -0.45 to 1.45. So x fills
        // X_MIN..X_MAX exactly, and z stays 0.1 inside Z_MIN..Z_MAX. At rest the carriage parks at
        // Z_MIN, centred in X.
        float x = travaille ? 0.5f + 0.95f * Mth.sin(t * 0.13f) : 0.5f;
        z = Mth.clamp(z, Z_MIN, Z_MAX);
        x = Mth.clamp(x, X_MIN, X_MAX);
        // While working, the head moves between 0.70 and 1.20, always below its rest height
        // MAT_BAS of 1.625.
        float tete = travaille ? 0.95f + 0.25f * Mth.sin(t * 0.21f) : MAT_BAS;
        /**
         * Lacet du pistolet selon sa position en X : nul au centre (0,5),
         * jusqu'à ±90° quand le chariot s'en écarte de 0,3 ou plus.
         */
        float lacet = travaille
                ? -90f * Mth.clamp((x - 0.5f) / 0.3f, -1f, 1f) : 0f;
        // Gun pitch is 25° while spraying and 60° at rest.
        float tangage = travaille ? 25f : 60f;

        /* Portique transversal (Z). */
        pose.pushPose();
        pose.translate(0f, RAILS, z - 0.5f);
        dessiner(pose, sommets, etat, PORTIQUE, eclairage, recouvrement);
        pose.popPose();

        /* Chariot (X), sous les rails. */
        pose.pushPose();
        // The -0.5 on x and z means a value of 0.5 sits over the block centre. From here on,
        // translations add up for mast, rod and gun.
        pose.translate(x - 0.5f, CHARIOT_HAUT, z - 0.5f);
        dessiner(pose, sommets, etat, CHARIOT, eclairage, recouvrement);
        /* Mât vertical. */
        pose.translate(0f, -0.1875f, 0f);
        // The mast origin ends at 2.5625 - 0.1875 = 2.375, which equals MAT_HAUT.
        dessiner(pose, sommets, etat, MAT, eclairage, recouvrement);
        /* Tige étirée selon la hauteur de la tête. */
        float course = Math.max(0.01f, MAT_BAS - tete);
        // Its own push keeps the Y scale on the rod, so the gun is not stretched.
        pose.pushPose();
        // 2.375 - 0.75 = 1.625 puts the rod origin at MAT_BAS, and course is the drop to the head,
        // e.g. 1.625 - 0.95 = 0.675. The 0.01 floor keeps the scale non-zero at rest, where the
        // head sits exactly at MAT_BAS.
        pose.translate(0f, -0.75f, 0f);
        pose.scale(1f, course, 1f);
        dessiner(pose, sommets, etat, TIGE, eclairage, recouvrement);
        pose.popPose();
        /* Pistolet orienté, au bout du mât. */
        pose.translate(0.5f, tete - MAT_HAUT, 0.5f);
        // The line above adds back the 0.5 and moves from MAT_HAUT down to tete, so the gun pivots
        // at (x, tete, z). Pitch comes after yaw, so it tilts about the already turned axis.
        pose.mulPose(Axis.YP.rotationDegrees(lacet));
        pose.mulPose(Axis.XP.rotationDegrees(tangage));
        dessiner(pose, sommets, etat, PISTOLET, eclairage, recouvrement);
        pose.popPose();


        /* Mélangeur à côté de la cabine, éclairé selon sa propre position. */
        pose.pushPose();
        pose.translate(2f, 0f, 0f);
        // Light is sampled two blocks to the facing's clockwise side, the same cell that the
        // translate of 2 on local X reaches after the quarter turn.
        dessiner(pose, sommets, etat, MELANGEUR,
                LevelRenderer.getLightColor(cabine.getLevel(),
                cabine.getBlockPos().relative(etat.getValue(CabinePeintureBlock.FACING)
                .getClockWise(), 2)), recouvrement);
        pose.popPose();


        // Glass goes last, into its own translucent buffer; all the solid parts above share the
        // one cutout consumer.
        vitres(pose, tampons, eclairage);
        pose.popPose();
    }

    /**
     * Trois parois et le plafond vitrés, tracés à la main en translucide
     * et visibles des deux côtés.
     */
    private static void vitres(PoseStack pose, MultiBufferSource tampons, int lumiere) {
        VertexConsumer vc = tampons.getBuffer(RenderType.entityTranslucent(VITRE));
        // Each pane sits 0.03 inside the -1..2 box, off the faces of neighbouring blocks on those
        // boundaries, so the two never z-fight.
        float e = 0.03f;
        /* U et V répétés une fois par bloc. */
        quad(pose, vc, lumiere, new float[][] {
                {-1 + e, 0, -1}, {-1 + e, 0, 2}, {-1 + e, 3, 2}, {-1 + e, 3, -1}}, 3, 3);
        quad(pose, vc, lumiere, new float[][] {
                {2 - e, 0, 2}, {2 - e, 0, -1}, {2 - e, 3, -1}, {2 - e, 3, 2}}, 3, 3);
        quad(pose, vc, lumiere, new float[][] {
                {-1, 0, -1 + e}, {2, 0, -1 + e}, {2, 3, -1 + e}, {-1, 3, -1 + e}}, 3, 3);
        quad(pose, vc, lumiere, new float[][] {
                {-1, 3 - e, -1}, {2, 3 - e, -1}, {2, 3 - e, 2}, {-1, 3 - e, 2}}, 3, 3);
    }

    private static void quad(PoseStack pose, VertexConsumer vc, int lumiere, float[][] c, float u, float v) {
        PoseStack.Pose p = pose.last();
        // UV corners are listed in the same order as the vertices of c, so both arrays must follow
        // one winding.
        float[][] uv = {{0, v}, {u, v}, {u, 0}, {0, 0}};
        // Each quad is emitted twice, the second time with reversed winding, so back-face culling
        // keeps one copy facing the viewer from either side.
        for (int[] ordre : new int[][] {{0, 1, 2, 3}, {3, 2, 1, 0}}) {
            for (int k : ordre) {
                vc.addVertex(p, c[k][0], c[k][1], c[k][2]).setColor(255, 255, 255, 255)
                        .setUv(uv[k][0], uv[k][1]).setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(lumiere).setNormal(p, 0f, 1f, 0f);
            }
        }
    }

    private static void dessiner(PoseStack pose, VertexConsumer sommets, BlockState etat,
            ModelResourceLocation quel, int lumiere, int recouvrement) {
        Minecraft jeu = Minecraft.getInstance();
        jeu.getBlockRenderer().getModelRenderer().renderModel(pose.last(), sommets, etat,
                jeu.getModelManager().getModel(quel), 1f, 1f, 1f, lumiere, recouvrement,
                ModelData.EMPTY, RenderType.cutout());
    }

    private static int angle(Direction face) {
        return switch (face) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            // UP, DOWN and NORTH all fall through to 0.
            default -> 0;
        };
    }

    /**
     * Le rendu (pièces et vitres) dépasse largement la boîte du bloc :
     * boîte élargie pour le culling.
     */
    @Override
    public AABB getRenderBoundingBox(CabinePeintureBlockEntity cabine) {
        // Growing the block box by 2 sideways and 3 vertically spans -2..3 and -3..4. The -1..2
        // glass, the roof at height 3 and the mixer at offset 2..3 fit inside for any facing.
        return new AABB(cabine.getBlockPos()).inflate(2d, 3d, 2d);
    }

    /**
     * Rendu même quand le bloc lui-même est hors écran.
     */
    @Override
    public boolean shouldRenderOffScreen(CabinePeintureBlockEntity cabine) {
        return true;
    }
}
