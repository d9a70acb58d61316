/*
 * Registers and draws the separate engine models of vehicles. On model registration, it checks
 * each profile in PROFILS against the resource manager for an engine JSON for every livery and for
 * the near and _loin variants, and registers only the files found. Each registered file is
 * recorded in MOTEURS under its name. dessiner rebuilds the same name from the entity's profile,
 * the livree argument and the loin flag, so livree must be empty or start with an underscore. It
 * tries the tuning renderer first and otherwise falls back to a cutout model render.
 */
package com.evvalia.usure.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.evvalia.entity.Profil;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.client.RenduTuning;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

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
 * Moteur visible du véhicule : modèles à part, enregistrés par profil, livrée et version
 * {@code _loin} quand le fichier existe.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public final class MoteurVisible {
    private MoteurVisible() {
    }

    /**
     * Only these profiles are checked; any other profile never gets an engine model, and dessiner
     * draws nothing for it.
     */
    private static final List<Profil> PROFILS = List.of(Profil.MOTO, Profil.SCOOT2, Profil.PIZZASCOOT,
            Profil.QUAD, Profil.DIRTBIKE, Profil.DIRTBIKE2, Profil.POLICE, Profil.POLICE2, Profil.TRAIL1,
            Profil.TRAIL2);

    /** Résolus au (re)chargement des modèles. */
    private static final Map<String, ModelResourceLocation> MOTEURS = new HashMap<>();

    /**
     * Runs on the client mod bus each time models load or reload.
     */
    @SubscribeEvent
    static void modeles(ModelEvent.RegisterAdditional event) {
        ResourceManager ressources = Minecraft.getInstance().getResourceManager();
        // Cleared so names from an earlier resource reload cannot linger.
        MOTEURS.clear();
        for (Profil profil : PROFILS) {
            Variantes variantes = Variantes.de(profil);
            // A profile without Variantes only gets the base name with no livery.
            List<String> livrees = variantes == null ? List.of() : variantes.livrees();
            for (String suffixe : new String[] { "", "_loin" }) {
                // The empty livery comes first, then "_" plus each livery; for a livery x and the
                // far variant the name is nom + "_moteur_x_loin".
                for (String livree : Stream.concat(Stream.of(""), livrees.stream().map(l -> "_" + l)).toList()) {
                    String nom = profil.nom() + "_moteur" + livree + suffixe;
                    // Looks for models/entity/<name>.json, while registration uses the standalone
                    // location entity/<name>.
                    if (ressources.getResource(ResourceLocation.fromNamespaceAndPath(
                            "moretransport_bike", "models/entity/" + nom + ".json")).isEmpty()) {
                        continue; // pas de fichier, pas de modèle
                    }
                    ModelResourceLocation adresse = ModelResourceLocation.standalone(
                            ResourceLocation.fromNamespaceAndPath(
                                    "moretransport_bike", "entity/" + nom));
                    event.register(adresse);
                    // The key is the bare name, which dessiner rebuilds in exactly the same form.
                    MOTEURS.put(nom, adresse);
                }
            }
        }
    }

    /**
     * Dessine le moteur posé du véhicule ; ne fait rien si le modèle correspondant n'existe pas.
     */
    public static void dessiner(PoseStack pose, MultiBufferSource tampons, int lumiere,
            VehicleEntity engin, String livree, boolean loin) {
        // Nothing is drawn unless the engine is installed.
        if (!engin.mecanique().moteurPose()) {
            return;
        }
        ModelResourceLocation quel = MOTEURS.get(engin.profil().nom() + "_moteur" + livree + (loin ? "_loin" : ""));
        if (quel == null) {
            return;
        }
        BakedModel modele = Minecraft.getInstance().getModelManager().getModel(quel);
        // Rendu tuning d'abord ; sinon rendu de base.
        if (RenduTuning.dessiner(pose.last(), tampons, lumiere, modele)) {
            return;
        }
        // A plain cutout render with a white tint, no overlay, empty model data and a null block
        // state.
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                pose.last(), tampons.getBuffer(RenderType.cutout()), null, modele,
                1, 1, 1, lumiere, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, RenderType.cutout());
    }
}
