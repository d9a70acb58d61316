package com.evvalia.client.sound;

import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Le chef d'orchestre des sons de CONDUITE.
 *
 * <p>Une fois par tour, il fait le tour des véhicules chargés et décide, pour
 * chacun, ce qu'il faut faire :</p>
 * <ul>
 *   <li>le contact vient d'être tourné et il y a un démarreur → il joue le
 *       démarrage ;</li>
 *   <li>le moteur vient de s'arrêter → il joue l'extinction ;</li>
 *   <li>le véhicule roule → les pneus se lancent ;</li>
 *   <li>le moteur tourne → ses nappes ou ses couches se lancent.</li>
 * </ul>
 *
 * <p>Les sons du moteur eux-mêmes vivent dans {@link MoteurANappes} et
 * {@link MoteurSound} : ici, on ne fait que <b>superviser</b>.</p>
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT)
public final class MoteursQuiTournent {

    private MoteursQuiTournent() {}

    /** Les couches de chaque véhicule — jeu de repli (ralenti, et charge s'il y en a une). */
    private static final Map<Integer, List<AbstractTickableSoundInstance>> ENCOURS = new HashMap<>();

    /** Les moteurs à nappes, UN par véhicule. */
    private static final Map<Integer, MoteurANappes> MOTEURS = new HashMap<>();

    /** Les pneus : le grain terre et le grain route de chaque véhicule. */
    private static final Map<Integer, RoulementSound[]> PNEUS = new HashMap<>();

    /** Le sifflement du vent, collé au véhicule qu'on conduit. */
    private static RoulementSound vent;

    /** L'état du contact du tour d'avant → détecte le front « tourné ». */
    private static final Map<Integer, Boolean> CONTACT_VU = new HashMap<>();

    /** Le moteur tournait-il au tour d'avant ? → détecte la coupure. */
    private static final Map<Integer, Boolean> MARCHE_VUE = new HashMap<>();

    /** Délai (en tours) passé au moteur à nappes quand un démarrage vient d'être joué. */
    private static final int LANCEMENT = 12;

    /** En dessous de cette allure, les pneus ne se lancent pas. */
    private static final double ALLURE_QUI_ROULE = 0.02;

    @SubscribeEvent
    static void ronde(ClientTickEvent.Post event) {
        Minecraft jeu = Minecraft.getInstance();
        // Entity ids belong to one level, so everything is dropped when there is none; stale ids
        // carried into the next world would make the containsKey checks below skip vehicles there.
        if (jeu.level == null) {
            ENCOURS.clear();
            MOTEURS.clear();
            PNEUS.clear();
            CONTACT_VU.clear();
            MARCHE_VUE.clear();
            vent = null;
            return;
        }
        SoundManager sons = jeu.getSoundManager();

        // Ceux qui se sont tus d'eux-mêmes, ou que le moteur de son a lâchés, partent de la liste.
        ENCOURS.values().forEach(couches -> couches.removeIf(
                couche -> couche.isStopped() || !sons.isActive(couche)));
        // Empty lists go too, so containsKey(numero) turns false and a vehicle whose layers all
        // stopped gets a fresh set on its next pass.
        ENCOURS.values().removeIf(List::isEmpty);
        // An engine whose tourne() is false is dropped, so a restart builds a new MoteurANappes
        // instead of reusing a stopped one.
        MOTEURS.values().removeIf(moteur -> !moteur.tourne());
        // A pair leaves only when both grains have stopped or been dropped by the sound engine;
        // while one still plays, no second pair is started for the same vehicle.
        PNEUS.values().removeIf(paire -> (paire[0].isStopped() || !sons.isActive(paire[0]))
                && (paire[1].isStopped() || !sons.isActive(paire[1])));
        // Puis ceux dont le véhicule n'existe plus.
        CONTACT_VU.keySet().removeIf(numero -> jeu.level.getEntity(numero) == null);
        MARCHE_VUE.keySet().removeIf(numero -> jeu.level.getEntity(numero) == null);
        ActionsDuMoteur.oublier(numero -> jeu.level.getEntity(numero) == null);

        for (Entity entite : jeu.level.entitiesForRendering()) {
            if (entite instanceof VehicleEntity vehicule) {
                ecouter(jeu, sons, vehicule);
            }
        }

        // Les moteurs à nappes tournent À PART, hors de la boucle des véhicules.
        MOTEURS.values().forEach(moteur -> moteur.tick(sons));

        // Et le vent, collé à celui qu'on conduit.
        if (jeu.player != null && jeu.player.getVehicle() instanceof VehicleEntity monte
                && (vent == null || vent.isStopped() || !sons.isActive(vent))) {
            vent = RoulementSound.de(monte, RoulementSound.Genre.VENT);
            if (vent != null) {
                sons.play(vent);
            }
        }
    }

    /** Écoute UN véhicule et agit sur les sons qu'il demande. */
    private static void ecouter(Minecraft jeu, SoundManager sons, VehicleEntity vehicule) {
        int numero = vehicule.getId();
        Profil profil = vehicule.profil();
        Nappes.Jeu nappes = Nappes.pour(profil.famille());

        // Le contact vient-il d'être tourné ? (front montant du contact)
        Boolean contactAvant = CONTACT_VU.put(numero, vehicule.contact());
        Boolean marcheAvant = MARCHE_VUE.put(numero, vehicule.enMarche());
        boolean lance = false;

        ActionsDuMoteur.ecouter(vehicule);

        // COUPURE : le moteur tournait, il ne tourne plus
        if (Boolean.TRUE.equals(marcheAvant) && !vehicule.enMarche() && vehicule.isAlive()
                && nappes != null && nappes.extinction() != null) {
            jouer(jeu, vehicule, nappes.extinction(), 0.8F, 1.0F);
        }

        // LANCEMENT : un clip de démarrage quand le contact est tourné (s'il y en a un)
        if (Boolean.FALSE.equals(contactAvant) && vehicule.contact()
                && profil.demarrage() != null) {
            // lance stays false when the start clip is not registered, so the engine then gets no
            // start delay.
            lance = jouer(jeu, vehicule, profil.demarrage(), 0.7F, profil.ton());
        }

        // LES PNEUS : aussitôt qu'on roule (terre ou route selon le dessous).
        if (vehicule.getDeltaMovement().horizontalDistance() > ALLURE_QUI_ROULE
                && !PNEUS.containsKey(numero)) {
            RoulementSound terre = RoulementSound.de(vehicule, RoulementSound.Genre.TERRE);
            RoulementSound route = RoulementSound.de(vehicule, RoulementSound.Genre.ROUTE);
            // Both grains are needed. If either is missing, neither plays, and creation is tried
            // again on every tick while the vehicle moves.
            if (terre != null && route != null) {
                PNEUS.put(numero, new RoulementSound[] { terre, route });
                sons.play(terre);
                sons.play(route);
            }
        }

        // One engine per vehicle: either a MoteurANappes or fallback layers, never both.
        if (!vehicule.enMarche() || ENCOURS.containsKey(numero) || MOTEURS.containsKey(numero)) {
            return;
        }
        // LE MOTEUR PART : sur ses nappes s'il en a
        if (nappes != null) {
            // 12 ticks of delay when a start clip was just played, 0 otherwise.
            MOTEURS.put(numero, new MoteurANappes(
                    vehicule, nappes, lance ? LANCEMENT : 0));
            return;
        }
        // Sinon, le jeu de repli en couches.
        List<AbstractTickableSoundInstance> couches = new ArrayList<>(2);
        if (profil.charge() == null) {
            // Un seul son : il n'a pas besoin d'être « régulé ».
            ajouter(couches, vehicule, profil.ralenti(), MoteurSound.Couche.SEULE);
        } else {
            // La régulation d'allure joue entre le ralenti et la charge.
            ajouter(couches, vehicule, profil.ralenti(), MoteurSound.Couche.RALENTI);
            ajouter(couches, vehicule, profil.charge(), MoteurSound.Couche.CHARGE);
        }
        // If no layer's event is registered, nothing is stored, and creation is tried again on
        // every tick while the engine runs.
        if (!couches.isEmpty()) {
            ENCOURS.put(numero, couches);
            couches.forEach(sons::play);
        }
    }

    /** Joue un son d'action au véhicule ; renvoie false si le son n'existe pas. */
    private static boolean jouer(Minecraft jeu, VehicleEntity vehicule, String nom,
                              float volume, float hauteur) {
        // Returns false when the name is not registered under the mod namespace.
        SoundEvent son = evenement(nom);
        if (son == null) {
            return false;
        }
        // Played once at the vehicle's position at that moment; it does not follow the vehicle.
        jeu.level.playLocalSound(vehicule.getX(), vehicule.getY(), vehicule.getZ(),
                son, SoundSource.NEUTRAL, volume, hauteur, false);
        return true;
    }

    private static SoundEvent evenement(String nom) {
        // null when the name is not registered under "moretransport_bike"; the callers check for
        // it.
        return BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", nom));
    }

    /** Ajoute la couche du son si l'événement existe (ignoré sinon). */
    private static void ajouter(List<AbstractTickableSoundInstance> couches, VehicleEntity vehicule,
                                String nom, MoteurSound.Couche couche) {
        SoundEvent son = evenement(nom);
        if (son != null) {
            couches.add(new MoteurSound(vehicule, son, couche));
        }
    }
}
