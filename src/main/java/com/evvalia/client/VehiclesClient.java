/*
 * Registers, on the client only, all the extra models, screens, renderers and item tints this
 * vehicle code needs. The static block runs once at class load and fills PIECES from every
 * profile's chassis, wheels, fixed parts, liveries and exhausts, each with a far variant. When the
 * model event fires, it registers those addresses, then scans the resources for suspension, shock
 * and light-segment models. It fills MOBILES and SEGMENTS, which renderers then read through
 * piece, mobile and segments. A reload listener empties the Reperes cache on every resource
 * reload.
 */
package com.evvalia.client;

import com.evvalia.Vehicles;
import com.evvalia.client.renderer.BatiMontageRenderer;
import com.evvalia.client.renderer.VehicleRenderer;
import com.evvalia.client.screen.VehicleScreen;
import com.evvalia.entity.Profil;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.menu.BatiMontageMenu;
import com.evvalia.menu.VehicleMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public final class VehiclesClient {
    private VehiclesClient() {
    }

    /** Les profils fixes, puis les profils scannes. */
    private static final List<Profil> PROFILS = Stream.concat(
                    Stream.of(Profil.MOTO, Profil.SCOOT2, Profil.PIZZASCOOT, Profil.QUAD,
                            Profil.DIRTBIKE, Profil.DIRTBIKE2, Profil.POLICE, Profil.POLICE2,
                            Profil.TRAIL1, Profil.TRAIL2),
                    Profil.TOUS_SCANNED.stream())
            .toList();

    /** nom d'une piece -> modele additionnel enregistre sous ce nom. */
    private static final Map<String, ModelResourceLocation> PIECES = new HashMap<>();

    /**
     * Suffix added to a geometry name to get its simplified far-distance model; it is shared by
     * PIECES, MOBILES and SEGMENTS keys.
     */
    public static final String LOIN = "_loin";

    static {
        // Runs during class initialisation, so PROFILS, and with it the scanned profiles list,
        // must already be filled when this class is first loaded.
        for (Profil profil : PROFILS) {
            adresse(profil.nom() + "_chassis");
            for (Profil.Roue roue : profil.roues()) {
                adresse(roue.modele());
            }
            for (String fixe : profil.fixes()) {
                adresse(fixe);
            }
            // Profiles without variants skip this part and get only their base chassis, wheels and
            // fixed parts.
            Variantes variantes = Variantes.de(profil);
            if (variantes != null) {
                for (String livree : variantes.livrees()) {
                    adresse(profil.nom() + "_chassis_" + livree);
                    for (Profil.Roue roue : profil.roues()) {
                        adresse(roue.modele() + "_" + livree);
                    }
                }
                for (String pot : variantes.pots()) {
                    adresse(profil.nom() + "_pot_" + pot);
                }
            }
        }
    }

    /** Enregistre une geometrie ET sa variante simplifiee de lointain. */
    private static void adresse(String geometrie) {
        // Each geometry gives two entries; for example "g" maps to entity/g and "g_loin" to
        // entity/g_loin, both under the moretransport_bike namespace.
        for (String nom : new String[]{geometrie, geometrie + LOIN}) {
            PIECES.put(nom, ModelResourceLocation.standalone(
                    ResourceLocation.fromNamespaceAndPath("moretransport_bike", "entity/" + nom)));
        }
    }

    /** L'adresse rendable d'une piece, dans la variante demandee. */
    public static ModelResourceLocation piece(String geometrie, boolean loin) {
        // Returns null for a geometry that the static block never registered, including its far
        // form.
        return PIECES.get(loin ? geometrie + LOIN : geometrie);
    }

    /** L'adresse du modele de bloc d'une piece demontee. */
    public static ModelResourceLocation pieceDemontee(String geometrie) {
        return ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", "block/" + geometrie));
    }

    /** Les segments de feux d'un profil, dans l'ordre de leur index, dans la variante demandee. */
    public static List<ModelResourceLocation> segments(String profil, boolean loin) {
        // Profiles with no segment found get an empty list rather than null, because an entry is
        // only stored when at least one segment exists.
        return SEGMENTS.getOrDefault(loin ? profil + LOIN : profil, List.of());
    }

    /**
     * Filled anew each time the additional-model event fires; keys are the profile name, or that
     * name plus LOIN for far segments.
     */
    private static final Map<String, List<ModelResourceLocation>> SEGMENTS = new HashMap<>();

    /** Les modeles mobiles de suspension (_susp_) et d'amortisseurs (_amorto_), par nom. */
    private static final Map<String, ModelResourceLocation> MOBILES = new HashMap<>();

    /**
     * L'adresse d'un modele mobile dans la variante demandee ; a defaut sa
     * variante proche, sinon une adresse construite d'apres son nom.
     */
    public static ModelResourceLocation mobile(String nom, boolean loin) {
        // Lookup order: the far variant if asked, then the near one, and finally an address built
        // from the name in the same way as the scanned ones.
        ModelResourceLocation m = MOBILES.get(loin ? nom + LOIN : nom);
        return m != null ? m
                : MOBILES.getOrDefault(nom, ModelResourceLocation.standalone(
                        ResourceLocation.fromNamespaceAndPath("moretransport_bike", "entity/" + nom)));
    }

    @SubscribeEvent
    static void modelesSupplementaires(ModelEvent.RegisterAdditional event) {
        // Registers the addresses prepared by the static block; they are iterated over a copy of
        // the map's values.
        for (ModelResourceLocation adresse : new ArrayList<>(PIECES.values())) {
            event.register(adresse);
        }
        // les pieces de montage demontees
        for (String piece : Vehicles.TOUTES_LES_PIECES) {
            event.register(pieceDemontee(piece));
        }
        // les modeles mobiles trouves dans les ressources : suspensions (_susp_)
        // et amortisseurs (_amorto_)
        ResourceManager ressources = Minecraft.getInstance().getResourceManager();
        // Clearing first means a repeated event rebuilds the list only from the files present at
        // that time.
        MOBILES.clear();
        Map<ResourceLocation, net.minecraft.server.packs.resources.Resource> mobiles =
                ressources.listResources("models/entity", fichier ->
                        fichier.getPath().endsWith(".json")
                                && (fichier.getPath().contains("_susp_")
                                        || fichier.getPath().contains("_amorto_")));
        // Resources from every namespace match the filter, so those of other namespaces are
        // skipped just below.
        for (ResourceLocation r : mobiles.keySet()) {
            if (!r.getNamespace().equals("moretransport_bike")) continue;
            // Strips the "models/entity/" prefix and the ".json" suffix; for example
            // "models/entity/a_susp_b.json" gives "a_susp_b".
            String nom = r.getPath().substring("models/entity/".length(),
                    r.getPath().length() - ".json".length());
            ModelResourceLocation adresse = ModelResourceLocation.standalone(
                    ResourceLocation.fromNamespaceAndPath("moretransport_bike", "entity/" + nom));
            MOBILES.put(nom, adresse);
            event.register(adresse);
        }
        // les segments de feux de chaque profil, numerotes a partir de 0 tant qu'ils existent
        SEGMENTS.clear();
        for (Profil profil : PROFILS) {
            for (String suffixe : new String[]{"", LOIN}) {
                List<ModelResourceLocation> liste = new ArrayList<>();
                // Indices are probed from 0 and the loop stops at the first missing file. With
                // files 0, 1 and 3 only segments 0 and 1 are found, and their order in the list is
                // their index.
                for (int i = 0; ressources.getResource(ResourceLocation.fromNamespaceAndPath(
                        "moretransport_bike", "models/entity/" + profil.nom() + "_feux_" + i + suffixe + ".json"))
                        .isPresent(); i++) {
                    ModelResourceLocation adresse = ModelResourceLocation.standalone(
                            ResourceLocation.fromNamespaceAndPath("moretransport_bike",
                                    "entity/" + profil.nom() + "_feux_" + i + suffixe));
                    liste.add(adresse);
                    event.register(adresse);
                }
                // When a profile has no segments, nothing is stored, and segments() then falls
                // back to an empty list.
                if (!liste.isEmpty()) {
                    SEGMENTS.put(profil.nom() + suffixe, List.copyOf(liste));
                }
            }
        }
    }

    /**
     * The listener runs on every client resource reload, so cached positions are recomputed from
     * the fresh resources.
     */
    @SubscribeEvent
    static void rechargements(RegisterClientReloadListenersEvent event) {
        // Un rechargement des ressources vide le cache des reperes.
        event.registerReloadListener((ResourceManagerReloadListener) ressources -> Reperes.oublier());
    }

    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        // Binds each menu type to the screen that opens for it on the client.
        event.register(Vehicles.MENU.get(),
                (VehicleMenu menu, Inventory inventaire, Component titre) -> new VehicleScreen(menu, inventaire, titre));
        event.register(Vehicles.BATI_MENU.get(),
                (BatiMontageMenu menu, Inventory inventaire, Component titre) -> new BatiMontageScreen(menu, inventaire, titre));
    }

    @SubscribeEvent
    static void rendusDeBlocs(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Vehicles.BATI_BE.get(), BatiMontageRenderer::new);
    }

    @SubscribeEvent
    static void couleurs(RegisterColorHandlersEvent.Item event) {
        // A colour of -1 has every bit set, so each layer of these spawn items renders with no
        // tint.
        event.register((pile, couche) -> -1,
                Vehicles.OEUF_MOTO.get(), Vehicles.OEUF_SCOOT2.get(), Vehicles.OEUF_PIZZASCOOT.get(),
                Vehicles.OEUF_QUAD.get(),
                Vehicles.OEUF_DIRTBIKE.get(), Vehicles.OEUF_DIRTBIKE2.get(), Vehicles.OEUF_POLICE.get(),
                Vehicles.OEUF_POLICE2.get(), Vehicles.OEUF_TRAIL1.get(), Vehicles.OEUF_TRAIL2.get());

        // les oeufs des profils scannes, sans teinte eux aussi
        for (DeferredItem<Item> oeuf : Vehicles.OEUFS_SCANNED.values()) {
            // Spawn items of scanned profiles get the same untinted handler, one registration per
            // item.
            event.register((pile, couche) -> -1, oeuf.get());
        }
    }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        // Every fixed vehicle type, and below every scanned one, is drawn by the same
        // VehicleRenderer.
        event.registerEntityRenderer(Vehicles.MOTO.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.QUAD.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.DIRTBIKE.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.POLICE.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.POLICE2.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.DIRTBIKE2.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.SCOOT2.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.PIZZASCOOT.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.TRAIL1.get(), VehicleRenderer::new);
        event.registerEntityRenderer(Vehicles.TRAIL2.get(), VehicleRenderer::new);
        // les engins scannes partagent le meme rendu
        for (DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> type : Vehicles.SCANNED.values()) {
            event.registerEntityRenderer(type.get(), VehicleRenderer::new);
        }
    }
}
