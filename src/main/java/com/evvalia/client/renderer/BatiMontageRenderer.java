package com.evvalia.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.evvalia.block.BatiMontageBlock;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.recette.MontageRecipe;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Affiche les pièces posées sur le bâti, et — via le <b>fantôme
 * de montage</b> — celle qui attend de l'être.
 */
public class BatiMontageRenderer implements BlockEntityRenderer<BatiMontageBlockEntity> {

    /** Le maillage autonome d'une pièce, sous son nom tel quel. */
    private static ModelResourceLocation maillage(ResourceLocation nom) {
        return ModelResourceLocation.standalone(nom);
    }

    /** Toutes les faces d'un modèle : sans côté, puis chaque direction. */
    private static final Direction[] COTES = {
        null, Direction.UP, Direction.DOWN, Direction.NORTH,
        Direction.SOUTH, Direction.WEST, Direction.EAST
    };

    public BatiMontageRenderer(BlockEntityRendererProvider.Context contexte) {
    }

    @Override
    public void render(BatiMontageBlockEntity bati, float partiel, PoseStack pose,
                       MultiBufferSource tampons, int lumiere, int recouvrement) {
        BlockState etat = bati.getBlockState();
        // The facing is needed for the rotation below, and the level for the light lookup and the
        // game time, so a bench lacking either draws nothing.
        if (!etat.hasProperty(BatiMontageBlock.FACING) || bati.getLevel() == null) return;
        Minecraft jeu = Minecraft.getInstance();
        // Parts are drawn from y = 1, on top of the block, so they take the light of the space
        // above instead of the light passed in.
        int dessus = LevelRenderer.getLightColor(bati.getLevel(), bati.getBlockPos().above());

        pose.pushPose();
        // Turns about the centre of the top face, then moves back only horizontally, so the origin
        // ends up at the corner of the top face.
        pose.translate(0.5f, 1f, 0.5f);
        pose.mulPose(Axis.YP.rotationDegrees(-etat.getValue(BatiMontageBlock.FACING).toYRot()));
        pose.translate(-0.5f, 0f, -0.5f);

        MontageRecipe montage = bati.montage();
        VertexConsumer montees = tampons.getBuffer(Sheets.cutoutBlockSheet());
        int etape = bati.etape();

        /* Les pièces déjà montées. */
        if (montage != null) {
            // Draws steps 0 to etape - 1; the second bound stops a step counter that runs past the
            // plan's list.
            for (int i = 0; i < etape && i < montage.etapes().size(); i++) {
                BakedModel modele = jeu.getModelManager().getModel(maillage(montage.etapes().get(i).modele()));
                jeu.getBlockRenderer().getModelRenderer().renderModel(
                    pose.last(), montees, etat, modele,
                    1f, 1f, 1f, dessus, OverlayTexture.NO_OVERLAY,
                    ModelData.EMPTY, RenderType.cutout());
            }
        }

        /* Le fantôme : l'étape attendue, ou, sur un bâti sans plan,
           la première pièce d'un plan. */
        MontageRecipe.Etape attendue = bati.attendue();
        // A bench with a plan but no awaited step shows no ghost; a bench with no plan previews
        // the first step of some plan.
        if (jeu.player != null && !bati.fini() && (attendue != null || montage == null)) {
            var tenue = jeu.player.getMainHandItem();
            MontageRecipe.Etape montree = attendue != null ? attendue : premiere(bati, tenue);
            if (montree != null) {
                /* Vert pour la bonne pièce en main, rouge pour une autre
                   pièce de montage, bleu sinon. */
                float r, v, b;
                if (tenue.is(montree.piece())) {
                    r = 0.35f; v = 1f; b = 0.4f;
                } else if (bati.estUnePiece(tenue)) {
                    r = 1f; v = 0.28f; b = 0.22f;
                } else {
                    r = 0.75f; v = 0.85f; b = 1f;
                }

                /* Opacité qui pulse doucement. */
                float temps = (bati.getLevel().getGameTime() % 72_000L) + partiel;
                // Alpha swings between 0.24 and 0.52, with a period of 2π / 0.15 ≈ 42 ticks.
                float alpha = 0.38f + 0.14f * Mth.sin(temps * 0.15f);

                VertexConsumer fantome = tampons.getBuffer(
                    RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
                BakedModel modele = jeu.getModelManager().getModel(maillage(montree.modele()));
                // A fixed seed picks the same quads every frame, so the ghost does not flicker.
                RandomSource hasard = RandomSource.create(42L);
                for (Direction cote : COTES) {
                    for (BakedQuad face : modele.getQuads(null, cote, hasard, ModelData.EMPTY, null)) {
                        // FULL_BRIGHT is full block and sky light, so the ghost shows at full
                        // brightness even in the dark.
                        fantome.putBulkData(pose.last(), face, r, v, b, alpha, LightTexture.FULL_BRIGHT,
                                OverlayTexture.NO_OVERLAY);
                    }
                }
            }
        }

        pose.popPose();
    }

    /**
     * La première étape du plan dont la première pièce est tenue en
     * main, sinon celle du premier plan trouvé.
     *
     * @return la première étape, ou {@code null} sans aucun plan
     */
    @Nullable
    private static MontageRecipe.Etape premiere(BatiMontageBlockEntity bati,
                                                ItemStack tenue) {
        if (bati.getLevel() == null) return null;
        MontageRecipe.Etape defaut = null;
        for (var holder : BatiMontageBlockEntity.montages(bati.getLevel())) {
            // Plans with no step 0 are skipped. The first plan that has one is the fallback, and a
            // plan whose first piece is held wins at once.
            MontageRecipe.Etape premiere = holder.value().etape(0);
            if (premiere == null) continue;
            if (defaut == null) defaut = premiere;
            if (tenue.is(premiere.piece())) return premiere;
        }
        return defaut;
    }

    @Override
    public AABB getRenderBoundingBox(BatiMontageBlockEntity bati) {
        /* Le dessin dépasse le bloc. */
        return new AABB(bati.getBlockPos()).inflate(2, 3, 2);
    }

    @Override
    public boolean shouldRenderOffScreen(BatiMontageBlockEntity bati) {
        return true;
    }

    public int getViewDistance() {
        return 64;
    }
}
