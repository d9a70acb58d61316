package com.evvalia.tuning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.evvalia.client.Suspension;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Les pièces de style, dessinées sur le véhicule. Chacune a son modèle, tiré
 * par son nom du choix posé sur le véhicule. Elles suivent la peinture comme
 * tout le reste, dans la livrée demandée.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public final class StyleVisible {

    private StyleVisible() {
    }

    /** nom de modèle → adresse, reconstituée à chaque enregistrement des modèles. */
    private static final Map<String, ModelResourceLocation> MODELES = new HashMap<>();

    @SubscribeEvent
    static void modeles(ModelEvent.RegisterAdditional event) {
        ResourceManager ressources = Minecraft.getInstance().getResourceManager();
        MODELES.clear();
        /* Chaque modèle d'entité dont le nom contient « _style_ ». */
        for (ResourceLocation r : ressources.listResources("models/entity",
                chemin -> chemin.getPath().contains("_style_")
                        && chemin.getPath().endsWith(".json")).keySet()) {
            /* Seuls les modèles de ce mod. */
            if (!r.getNamespace().equals("moretransport_bike")) continue;
            // Strips the folder and extension. "models/entity/x_style_y_a.json" gives
            // "x_style_y_a".
            var nom = r.getPath().substring("models/entity/".length(),
                    r.getPath().length() - ".json".length());
            // Registered standalone, so the model is baked even though no block or item refers to
            // it.
            var adresse = ModelResourceLocation.standalone(
                    ResourceLocation.fromNamespaceAndPath("moretransport_bike", "entity/" + nom));
            event.register(adresse);
            MODELES.put(nom, adresse);
        }
    }

    public static void dessiner(PoseStack pose, MultiBufferSource tampons, int lumiere,
                                VehicleEntity engin, String livree, boolean loin, float partiel) {
        if (!PiecesStyle.aDesPieces(engin)) return;
        var tuning = Tuning.de(engin);
        var susp = Suspension.de(engin.profil());
        // Without suspension the map is empty, and every piece stays at compression 0.
        var compressions = susp == null ? Map.<String, Float>of()
                : Suspension.compressions(engin, susp, partiel);
        for (var empl : PiecesStyle.emplacements(engin)) {
            var variante = ApercuTuning.variante(engin, empl, tuning.piece(empl));
            /* Le modèle propre à la livrée d'abord, le modèle commun sinon. */
            var quel = MODELES.get(engin.profil().nom() + "_style_" + empl + "_" + variante + livree + (loin ? "_loin" : ""));
            // The livery is appended straight after the variant, with no separator. The shared
            // model is the same name without it, keeping any "_loin" suffix.
            if (quel == null) quel = MODELES.get(engin.profil().nom() + "_style_" + empl + "_" + variante + (loin ? "_loin" : ""));
            // A piece with no matching model is skipped, not drawn with a placeholder.
            if (quel == null) continue;
            /* Une pièce portée par un train de suspension suit sa compression. */
            var train = susp == null ? null : susp.styleSuit(empl + "_" + variante);
            // Push and pop around each piece keep one suspension offset from carrying over to the
            // next piece.
            pose.pushPose();
            if (train != null)
                Suspension.poserLeTrain(pose, train,
                        compressions.getOrDefault(train.nom(), 0f));
            // Looked up on every draw, so a model reload is picked up without a stale reference.
            BakedModel modele = Minecraft.getInstance().getModelManager().getModel(quel);
            /* Une pièce peinte passe par le rendu du tuning ; sinon, rendu droit. */
            if (!RenduTuning.dessiner(pose.last(), tampons, lumiere, modele))
                Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                        .renderModel(pose.last(), tampons.getBuffer(RenderType.cutout()), null,
                                modele, 1f, 1f, 1f, lumiere, OverlayTexture.NO_OVERLAY,
                                ModelData.EMPTY, RenderType.cutout());
            pose.popPose();
        }
    }
}
