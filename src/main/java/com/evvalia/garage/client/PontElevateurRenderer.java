package com.evvalia.garage.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mojang.math.Transformation;
import com.evvalia.garage.Machines;
import com.evvalia.garage.PontElevateurBlock;
import com.evvalia.garage.PontElevateurBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Pont élévateur : anime par-dessus le bloc quatre bras en ciseaux, la
 * tige hydraulique centrale et le plateau, selon la hauteur courante.
 * Ce sont les bras qui pivotent, pas la longueur des pièces qui change.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public class PontElevateurRenderer implements BlockEntityRenderer<PontElevateurBlockEntity> {
    private static ModelResourceLocation modele(String nom) {
        return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
                "moretransport_bike", "block/" + nom));
    }

    public static final ModelResourceLocation PLATEAU = modele("pont_elevateur_plateau");
    public static final ModelResourceLocation BRAS = modele("pont_elevateur_bras");
    public static final ModelResourceLocation TIGE = modele("pont_elevateur_tige");
    public static final List<ModelResourceLocation> PIECES = List.of(PLATEAU, BRAS, TIGE);

    /** Longueur d'un bras. */
    private static final float BRAS_L = 1.5f;
    /** Hauteur du pied des bras. */
    private static final float LONGERON = 0.0625f;
    /** Hauteur du pied de la tige. */
    private static final float VERIN = 0.15625f;

    @SubscribeEvent
    static void modeles(ModelEvent.RegisterAdditional event) {
        // Registering the extra models is what lets dessiner fetch them by location.
        PIECES.forEach(event::register);
    }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Machines.PONT_BE.get(),
                PontElevateurRenderer::new);
    }

    public PontElevateurRenderer(BlockEntityRendererProvider.Context contexte) {
    }

    @Override
    public void render(PontElevateurBlockEntity pont, float partiel, PoseStack pose,
            MultiBufferSource tampons, int lumiere, int recouvrement) {
        BlockState etat = pont.getBlockState();
        // A state without FACING, or no level yet, draws nothing.
        if (!etat.hasProperty(PontElevateurBlock.FACING) || pont.getLevel() == null) return;
        /** La lumière normale du niveau, prise au-dessus du bloc. */
        int eclairage = LevelRenderer.getLightColor(pont.getLevel(), pont.getBlockPos().above());
        // Each unit of h lifts the platform by 11/16 of a block, e.g. h = 1 adds 0.6875 above
        // PontElevateurBlock.dessus(0) / 16.
        float h = pont.hauteurVue(partiel);
        /** Hauteur (espace bloc, 0 = sol) de la surface du plateau. */
        float dessus = PontElevateurBlock.dessus(0) / 16f
                + h * PontElevateurBlock.COURSE / 16f;
        /** Dessous du plateau : la surface moins l'épaisseur du plateau. */
        float dessous = dessus - 0.125f;

        // The same quarter turn about the block centre as the paint cabin.
        pose.pushPose();
        Transformation quartDeTour = BlockModelRotation
                .by(0, angle(etat.getValue(PontElevateurBlock.FACING))).getRotation();
        pose.translate(0.5f, 0.5f, 0.5f);
        pose.mulPose(quartDeTour.getMatrix());
        pose.translate(-0.5f, -0.5f, -0.5f);

        // The lumiere parameter is not used; all parts take eclairage.
        VertexConsumer sommets = tampons.getBuffer(RenderType.cutout());

        /** Angle des ciseaux : sinus = écart vertical / longueur d'un bras. */
        float ecart = Math.max(0f, dessous - LONGERON);
        // ecart is floored at 0 and the ratio capped at 1, so asin never gets a value outside
        // 0..1. For example, ecart 0.75 gives asin(0.5) = 30°, and from 1.5 upward the arms stand
        // at 90°.
        float angle = (float) Math.toDegrees(Math.asin(Math.min(1f, ecart / BRAS_L)));
        /**
         * Deux paires de bras croisés, de part et d'autre du centre, centrées
         * à mi-hauteur entre leur pied et le dessous du plateau.
         */
        for (float rx : new float[] {0.28125f, 0.71875f}) {
            // rx 0.28125 and 0.71875 lie 0.21875 either side of the centre, so both pairs are
            // symmetric about X 0.5.
            for (float signe : new float[] {1f, -1f}) {
                pose.pushPose();
                pose.translate(rx, LONGERON + ecart / 2f, 0.5f);
                // Opposite signs cross each pair into an X pivoting at Z 0.5.
                pose.mulPose(Axis.XP.rotationDegrees(signe * angle));
                dessiner(pose, sommets, etat, BRAS, eclairage, recouvrement);
                pose.popPose();
            }
        }
        /** Tige hydraulique : de son pied jusqu'au dessous du plateau. */
        float tige = Math.max(0.01f, dessous - VERIN);
        pose.pushPose();
        pose.translate(0f, VERIN, 0f);
        // The 0.01 floor keeps the scale non-zero when the platform underside drops to VERIN or
        // below.
        pose.scale(1f, tige, 1f);
        dessiner(pose, sommets, etat, TIGE, eclairage, recouvrement);
        pose.popPose();
        /** Plateau porté par le haut des bras. */
        pose.pushPose();
        // The platform origin is its underside, so the arms' top, the rod tip and the platform
        // meet at dessous.
        pose.translate(0f, dessous, 0f);
        dessiner(pose, sommets, etat, PLATEAU, eclairage, recouvrement);
        pose.popPose();
        pose.popPose();
    }

    private static void dessiner(PoseStack pose, VertexConsumer sommets, BlockState etat,
            ModelResourceLocation quel, int lumiere, int recouvrement) {
        Minecraft jeu = Minecraft.getInstance();
        jeu.getBlockRenderer().getModelRenderer().renderModel(pose.last(), sommets, etat,
                jeu.getModelManager().getModel(quel), 1f, 1f, 1f, lumiere, recouvrement,
                ModelData.EMPTY, RenderType.cutout());
    }

    /**
     * The default covers NORTH and both vertical faces.
     */
    private static int angle(Direction face) {
        return switch (face) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    @Override
    public AABB getRenderBoundingBox(PontElevateurBlockEntity pont) {
        // The box spans -1.5..2.5 sideways and -1..2 vertically around the block, so the platform
        // stays inside while its top is below 2.
        return new AABB(pont.getBlockPos()).inflate(1.5, 1.0, 1.5);
    }
}
