package com.evvalia.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.evvalia.client.Reperes;
import com.evvalia.client.Suspension;
import com.evvalia.client.VehiclesClient;
import com.evvalia.entity.Profil;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;
import com.evvalia.tuning.client.ApercuTuning;
import com.evvalia.tuning.client.RenduTuning;
import com.evvalia.tuning.client.StyleVisible;
import com.evvalia.usure.client.Instruments;
import com.evvalia.usure.client.MoteurVisible;
import com.evvalia.usure.client.PneuCreve;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Quaternionf;

/**
 * Trace une {@link VehicleEntity}.
 *
 * <p>La carrosserie suit le lacet, le roulis et le cabrage du
 * véhicule, plonge avec ses suspensions et affiche ses témoins
 * à bord. Les roues tournent autour de leur moyeu.</p>
 */
public class VehicleRenderer extends EntityRenderer<VehicleEntity> {

    /** Distance au-delà de laquelle les maillages allégés sont utilisés. */
    private static final double DISTANCE_NETTE = 20;

    private final BlockRenderDispatcher blocs;

    /** Teinte d'un segment éteint. */
    private static final float ETEINTE = 0.22f;

    public VehicleRenderer(EntityRendererProvider.Context context) {
        super(context);
        blocs = context.getBlockRenderDispatcher();
    }

    @Override
    public ResourceLocation getTextureLocation(VehicleEntity vehicule) {
        return ResourceLocation.fromNamespaceAndPath(
            "moretransport_bike",
            "textures/block/" + vehicule.profil().texture() + ".png");
    }

    @Override
    public void render(VehicleEntity vehicule, float yaw, float partialTick,
                       PoseStack pose, MultiBufferSource tampons, int lumiere) {

        Profil profil = vehicule.profil();
        // Squared distances avoid a square root: beyond 20 blocks, that is 400, the lighter meshes
        // are used and the instruments are skipped.
        boolean loin = entityRenderDispatcher.distanceToSqr(vehicule) > DISTANCE_NETTE * DISTANCE_NETTE;
        pose.pushPose();
        poserLeVehicule(pose, vehicule, partialTick);

        /* Profil à variantes : suffixe de livrée des maillages. */
        Variantes variantes = Variantes.de(profil);
        int rangLivree = ApercuTuning.livree(vehicule, vehicule.livree());
        // Profiles without variants get an empty suffix, so their mesh names are used as they
        // stand.
        String livree = variantes == null ? "" : "_" + variantes.livree(rangLivree);
        // commencer and the RenduTuning.finir call at the end bracket all the drawing of this
        // vehicle.
        RenduTuning.commencer(vehicule, variantes == null ? null : variantes.livree(rangLivree), partialTick);

        /* La caisse : châssis, suspensions, moteur, pièces fixes, voyants. */
        pose.pushPose();
        roulerLaCaisse(pose, vehicule, partialTick);
        versLeMaillage(pose, profil);

        piece(pose, tampons, lumiere,
            VehiclesClient.piece(profil.nom() + "_chassis" + livree, loin),
            Vec3.ZERO, profil, 0f);

        suspensions(pose, tampons, lumiere, vehicule, profil, livree, loin, partialTick);

        MoteurVisible.dessiner(pose, tampons, lumiere, vehicule, livree, loin);
        StyleVisible.dessiner(pose, tampons, lumiere, vehicule, livree, loin, partialTick);

        if (variantes != null) {
            piece(pose, tampons, lumiere,
                VehiclesClient.piece(profil.nom() + "_pot_" +
                    variantes.pot(vehicule.pot()), loin),
                Vec3.ZERO, profil, 0f);
        }

        for (String fixe : profil.fixes()) {
            piece(pose, tampons, lumiere, VehiclesClient.piece(fixe, loin), Vec3.ZERO, profil, 0f);
        }

        /* Segments lumineux : éteints tant que le moteur ne tourne pas. */
        List<ModelResourceLocation> segments = VehiclesClient.segments(profil.nom(), loin);
        if (!segments.isEmpty()) {
            Reperes reperes = Reperes.de(profil);
            float t = vehicule.depuisAllumage(partialTick);
            for (int i = 0; i < segments.size(); i++) {
                // eclat is 0 while the engine is off or the profile has no markers, so the tint
                // goes from 0.22 up to 1; for example, an eclat of 0.5 gives 0.61.
                float eclat = vehicule.enMarche() && reperes != null ? reperes.eclat(i, t) : 0f;
                float teinte = ETEINTE + (1f - ETEINTE) * eclat;
                segment(pose, tampons, eclaire(lumiere, eclat),
                    segments.get(i), teinte, ApercuTuning.tuning(vehicule, Tuning.de(vehicule)).habillage().led());
            }
        }

        if (!loin) {
            Instruments.dessiner(pose, tampons, vehicule, Reperes.de(profil),
                getFont(), partialTick, lumiere);
        }

        pose.popPose();

        /* Roues : hors du plongeon de la caisse. */
        versLeMaillage(pose, profil);
        float angle = vehicule.rotationRoue(partialTick);
        for (Profil.Roue roue : profil.roues()) {
            if (PneuCreve.deposee(vehicule, roue)) continue;
            pose.pushPose();
            // Inside the wheel's own push, so a squashed tyre does not affect the next wheel.
            PneuCreve.ecraser(pose, vehicule, roue);
            piece(pose, tampons, lumiere,
                VehiclesClient.piece(roue.modele() + livree, loin),
                roue.moyeu(), profil, angle);
            pose.popPose();
        }

        pose.popPose();

        /* Gyrophare, hors de l'échelle des maillages. */
        if (profil.gyrophare() && vehicule.gyrophare()) {
            // Drawn after the outer pop, so it escapes the yaw, roll and pitch as well and stays
            // upright at 85 % of the hitbox height.
            Gyrophare.dessiner(pose, tampons, entityRenderDispatcher.cameraOrientation(), vehicule.getBbHeight() * 0.85f, vehicule.tickCount + partialTick);
        }

        RenduTuning.finir();
        // The base renderer still handles what it adds, such as the name tag.
        super.render(vehicule, yaw, partialTick, pose, tampons, lumiere);
    }

    /**
     * Place l'entité dans le monde : lacet, roulis pour les profils
     * qui penchent, et cabrage autour du pivot du profil.
     */
    public static void poserLeVehicule(PoseStack pose, VehicleEntity vehicule, float partialTick) {
        Profil profil = vehicule.profil();
        // rotLerp interpolates across the ±180° wrap instead of spinning the long way.
        float lacet = Mth.rotLerp(partialTick, vehicule.yRotO, vehicule.getYRot());
        // Minecraft yaw and a positive Y rotation turn in opposite senses, hence the minus sign.
        pose.mulPose(Axis.YP.rotationDegrees(-lacet));

        float roulis = vehicule.inclinaison(partialTick);
        // Leaning profiles roll as a whole, wheels included. Other profiles roll only the body, in
        // roulerLaCaisse, so roll is applied exactly once.
        if (profil.penche() && roulis != 0f) {
            pose.mulPose(Axis.ZP.rotationDegrees(roulis));
        }
        float cabrage = vehicule.cabrage(partialTick);
        if (cabrage != 0f) {
            // The pivot is in profile units and this runs before the mesh scale, so it is scaled
            // here. The translate, rotate and translate back turn the vehicle about that point.
            Vec3 pivot = profil.pivotVehicule().scale(profil.echelle());
            pose.translate(pivot.x, pivot.y, pivot.z);
            pose.mulPose(Axis.XP.rotationDegrees(-cabrage));
            pose.translate(-pivot.x, -pivot.y, -pivot.z);
        }
    }

    /**
     * Plonge la caisse avec la suspension et, pour les profils qui
     * ne penchent pas, la fait rouler autour de la hauteur des moyeux.
     */
    public static void roulerLaCaisse(PoseStack pose, VehicleEntity vehicule, float partialTick) {
        Profil profil = vehicule.profil();
        // The dive comes before the roll, so the roll pivots about the dived hub height.
        Suspension.plongerLeCadre(pose, vehicule, partialTick);

        float roulis = vehicule.inclinaison(partialTick);
        if (!profil.penche() && roulis != 0f) {
            // Scaled for the same reason as the pitch pivot: the mesh scale has not been applied
            // yet.
            float hauteur = (float) (profil.hauteurDesMoyeux() * profil.echelle());
            pose.translate(0, hauteur, 0);
            pose.mulPose(Axis.ZP.rotationDegrees(roulis));
            pose.translate(0, -hauteur, 0);
        }
    }

    /** Oriente et met à l'échelle le repère des maillages du profil. */
    private static void versLeMaillage(PoseStack pose, Profil profil) {
        if (profil.orientation() != 0f) {
            pose.mulPose(Axis.YP.rotationDegrees(profil.orientation()));
        }
        float echelle = profil.echelle();
        pose.scale(echelle, echelle, echelle);
    }

    /**
     * Les trains et leurs amortisseurs, posés selon leur compression.
     * Un profil sans suspension n'en dessine aucun.
     */
    private void suspensions(PoseStack pose, MultiBufferSource tampons, int lumiere,
                             VehicleEntity vehicule, Profil profil, String livree,
                             boolean loin, float partialTick) {
        Suspension.Definition def = Suspension.de(profil);
        if (def == null) return;
        // A train with no entry in the map is drawn at rest, with a compression of 0.
        Map<String, Float> compressions = Suspension.compressions(vehicule, def, partialTick);
        for (Suspension.Train t : def.trains()) {
            pose.pushPose();
            Suspension.poserLeTrain(pose, t, compressions.getOrDefault(t.nom(), 0f));
            piece(pose, tampons, lumiere,
                VehiclesClient.mobile(t.maillage() + livree, loin),
                Vec3.ZERO, profil, 0f);
            pose.popPose();
        }

        for (Suspension.Amortisseur a : def.amortisseurs()) {
            Suspension.Train suit = null;
            // If several trains share the name, the last one wins; with no match, the shock
            // absorber is posed with no train and a compression of 0.
            for (Suspension.Train t : def.trains()) {
                if (t.nom().equals(a.suit())) suit = t;
            }
            pose.pushPose();
            Suspension.poserLAmortisseur(pose, a, suit,
                suit == null ? 0f : compressions.getOrDefault(suit.nom(), 0f));
            piece(pose, tampons, lumiere,
                VehiclesClient.mobile(a.maillage() + livree, loin),
                Vec3.ZERO, profil, 0f);
            pose.popPose();
        }
    }

    /** Relève la lumière ambiante au niveau de l'éclat du voyant. */
    private static int eclaire(int lumiere, float eclat) {
        if (eclat <= 0f) return lumiere;
        // Brightness is clamped to 0..1 and mapped to light levels 0..15; for example, 0.5 gives
        // 8. Light is only raised, never lowered.
        int cran = Math.round(Mth.clamp(eclat, 0f, 1f) * 15f);
        int bloc = Math.max(LightTexture.block(lumiere), cran);
        int ciel = Math.max(LightTexture.sky(lumiere), cran);
        return LightTexture.pack(bloc, ciel);
    }

    /**
     * Un segment lumineux, teinté par sa brillance et par la couleur
     * donnée (blanc si elle est négative).
     */
    private static void segment(PoseStack pose, MultiBufferSource tampons, int lumiere,
                                ModelResourceLocation quel, float teinte, int couleur) {
        // The colour is packed as 0xRRGGBB; for example, 0x33CCFF gives 0.2, 0.8 and 1.0.
        float r = couleur < 0 ? 1f : ((couleur >> 16) & 0xFF) / 255f;
        float g = couleur < 0 ? 1f : ((couleur >> 8) & 0xFF) / 255f;
        float b = couleur < 0 ? 1f : (couleur & 0xFF) / 255f;
        BakedModel modele = Minecraft.getInstance().getModelManager().getModel(quel);
        VertexConsumer vc = tampons.getBuffer(RenderType.cutout());
        // Only quads with no cull face are taken, with a fixed seed so the choice is the same
        // every frame.
        for (BakedQuad quad : modele.getQuads(null, null, RandomSource.create(0L), ModelData.EMPTY, RenderType.cutout())) {
            vc.putBulkData(pose.last(), quad, teinte * r, teinte * g, teinte * b, 1f, lumiere, OverlayTexture.NO_OVERLAY);
        }
    }

    /** Rotation de roue autour de l'axe du profil. */
    private static Quaternionf rotation(Profil profil, float degres) {
        // Any axis other than X turns about Z.
        return profil.axe() == Profil.Axe.X
            ? Axis.XP.rotationDegrees(degres)
            : Axis.ZP.rotationDegrees(degres);
    }

    /**
     * Dessine un maillage, tourné de {@code angle} autour de son moyeu.
     * Le tuning peut prendre le dessin à sa charge.
     *
     * @param moyeu le centre de rotation de la pièce
     * @param angle la rotation propre à la pièce, 0 si aucune
     */
    private void piece(PoseStack pose, MultiBufferSource tampons, int lumiere,
                       ModelResourceLocation quel, Vec3 moyeu, Profil profil, float angle) {
        pose.pushPose();
        // The rotation is always about the hub. Meshes already modelled in place are moved back
        // afterwards, while the others keep the hub as their origin.
        pose.translate(moyeu.x, moyeu.y, moyeu.z);
        if (angle != 0f) {
            pose.mulPose(rotation(profil, angle));
        }
        if (profil.rouesEnPlace()) {
            /* Maillage déjà posé à sa place : on revient à l'origine. */
            pose.translate(-moyeu.x, -moyeu.y, -moyeu.z);
        }

        BakedModel modele = Minecraft.getInstance().getModelManager().getModel(quel);
        // When the tuning draws the piece itself, the default draw is skipped, but the pose must
        // still be popped.
        if (RenduTuning.dessiner(pose.last(), tampons, lumiere, modele)) {
            pose.popPose();
            return;
        }

        blocs.getModelRenderer().renderModel(
            pose.last(),
            tampons.getBuffer(RenderType.cutout()),
            null,
            modele,
            1f, 1f, 1f,
            lumiere,
            OverlayTexture.NO_OVERLAY,
            ModelData.EMPTY,
            RenderType.cutout());
        pose.popPose();
    }
}
