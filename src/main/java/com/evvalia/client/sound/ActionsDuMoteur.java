package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntPredicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Les bruits ponctuels du moteur, par-dessus les nappes : réception de saut,
 * bruit de boîte, pétarades, crépitement au lever du pied.
 */
final class ActionsDuMoteur {
    private ActionsDuMoteur() {}

    /** Mémoire d'un véhicule, d'un tour à l'autre. */
    private static final class Etat {
        int rapport;
        int gazTenus;
        int enLAir;
        int immobile;
        float regime;
        /** Pétarades programmées, en tours restants (0 = libre). */
        final int[] aVenir = new int[8];
    }

    /**
     * Keyed by entity id, one entry per vehicle heard. Entries stay until oublier removes them.
     */
    private static final Map<Integer, Etat> ETATS = new HashMap<>();

    /** Combien de tours il faut tenir le gaz avant une pétarade au lâcher. */
    private static final int GAZ_TENUS_MIN = 10;
    /** Au-dessus de ce régime, lâcher le gaz ou monter un rapport peut pétarader. */
    private static final float REGIME_QUI_PETARADE = 0.50f;
    /** Chance qu'un passage de rapport vers le haut produise une pétarade. */
    private static final float PETARADE_AU_PASSAGE = 0.30f;
    /** Chance qu'une coupure de rupteur produise une pétarade. */
    private static final float PETARADE_AU_RUPTEUR = 0.25f;
    /** Chance, par tour, d'un crépitement au lever du pied. */
    private static final float CREPIT_PAR_TICK = 0.045f;
    /** Vol le plus bref, en tours, qui fait un bruit à la réception. */
    private static final int SAUT_MIN = 10;
    /** Tours à l'arrêt avant le bruit de boîte quand on remet les gaz (1,5 s). */
    private static final int ARRET_AU_POINT_MORT = 30;

    private static final RandomSource HASARD = RandomSource.create();

    /** Jette la mémoire des véhicules disparus. */
    static void oublier(IntPredicate disparu) {
        ETATS.keySet().removeIf(disparu::test);
    }

    /** Un tour : repère les changements du véhicule et joue les bruits qui vont avec. */
    static void ecouter(VehicleEntity vehicule) {
        Etat etat = ETATS.get(vehicule.getId());
        float gaz = vehicule.gazVu(1f);
        int rapport = vehicule.rapport();
        float regime = vehicule.regimeEntendu(1f);
        double allure = vehicule.getDeltaMovement().horizontalDistance();

        // The first tick only records gear and rpm, so a vehicle that appears already in gear or
        // revving makes no shift or crackle noise.
        if (etat == null) {
            etat = new Etat();
            etat.rapport = rapport;
            etat.regime = regime;
            ETATS.put(vehicule.getId(), etat);
            return;
        }

        // Réception d'un saut : volume selon la durée du vol, hauteur
        // légèrement variée.
        int enLAir = vehicule.enLAir();
        if (enLAir == 0 && etat.enLAir >= SAUT_MIN) {
            // Volume from time aloft: 10 ticks gives 0.33, raised to 0.35; 21 gives 0.7; 30 or
            // more gives 1.
            float force = Mth.clamp(etat.enLAir / 30f, 0.35f, 1.0f);
            jouer(vehicule, "reception", force, 0.90f + HASARD.nextFloat() * 0.20f);
        }
        // Updated whether or not the engine runs, so landings sound either way.
        etat.enLAir = enLAir;

        // Le reste seulement moteur en marche et avec une boîte à plusieurs rapports.
        if (vehicule.enMarche() && vehicule.profil().rapports() > 1) {
            // Bruit de boîte quand on remet les gaz après être resté
            // immobile un moment.
            etat.immobile = allure < 0.01 ? etat.immobile + 1 : etat.immobile;
            // The stop counter only grows below 0.01 of horizontal speed. Moving resets it, and so
            // does playing the noise, so one stop gives one clunk.
            if (etat.immobile >= ARRET_AU_POINT_MORT && gaz > 0.5f) {
                jouer(vehicule, "boite", 0.4f, 0.80f + HASARD.nextFloat() * 0.10f);
                etat.immobile = 0;
            } else if (allure >= 0.01) {
                etat.immobile = 0;
            }

            if (rapport != etat.rapport) {
                // Bruit de boîte au changement de rapport.
                boolean monte = rapport > etat.rapport;
                jouer(vehicule, "boite", monte ? 0.45f : 0.3f,
                        0.9f + HASARD.nextFloat() * 0.2f);
                // Pétarade possible à la montée à haut régime.
                if (monte && regime > REGIME_QUI_PETARADE
                        && HASARD.nextFloat() < PETARADE_AU_PASSAGE) {
                    prevoir(etat, 1);
                }
                // A shift clears the held-throttle count, so lifting right after shifting gives no
                // release burst.
                etat.gazTenus = 0;
            } else if (gaz < 0.3f && etat.gazTenus >= GAZ_TENUS_MIN
                    && regime > REGIME_QUI_PETARADE) {
                // Gaz lâchés après avoir été tenus à haut régime : une rafale
                // de pétarades, d'autant plus longue que le régime est haut,
                // de plus en plus espacées.
                int coups = 1 + Math.round(regime * (1f + HASARD.nextFloat() * 4f));
                // 1 + round(regime × (1 to 5)) shots, so 2 to 6 at full rpm. Shot i waits 2 +
                // nextInt(5 + 4i) ticks (2–6, then 2–10, 2–14), so later shots tend to spread out.
                // Shots beyond the free slots are lost.
                for (int i = 0; i < coups; i++) prevoir(etat, 2 + HASARD.nextInt(5 + 4 * i));
                etat.gazTenus = 0;
            }
            // Coupure de rupteur : pétarade possible.
            if (vehicule.coupeAuRupteur() && HASARD.nextFloat() < PETARADE_AU_RUPTEUR) {
                prevoir(etat, 1);
            }
            // Crépitement au lever du pied quand le régime redescend,
            // plus fort à haut régime.
            if (gaz < 0.3f && regime > 0.4f && regime < etat.regime
                    && HASARD.nextFloat() < CREPIT_PAR_TICK) {
                jouer(vehicule, "crepit", 0.25f + 0.40f * regime,
                        pot(vehicule) * (0.85f + HASARD.nextFloat() * 0.35f));
            }

            // Throttle between 0.3 and 0.7 holds the count where it is.
            if (gaz > 0.7f) etat.gazTenus++;
            else if (gaz < 0.3f) etat.gazTenus = 0;
            etat.rapport = rapport;
            // Stored after the crackle test, which compares against the previous tick's rpm.
            etat.regime = regime;

            // Pétarades programmées : hauteur selon le pot du véhicule,
            // volume selon le régime de l'instant.
            float pot = pot(vehicule);
            for (int i = 0; i < etat.aVenir.length; i++) {
                // Zero means free. A delay of 1 set earlier in this tick fires right here;
                // reaching zero also frees the slot.
                if (etat.aVenir[i] > 0 && --etat.aVenir[i] == 0) {
                    // 0.45 + 0.5 × min(1, rpm + 0.2): 0.95 from rpm 0.8 up.
                    float force = 0.45f + 0.5f * Math.min(1f, regime + 0.2f);
                    jouer(vehicule, "petarade", force,
                            pot * (0.85f + HASARD.nextFloat() * 0.3f));
                }
            }
        } else {
            // Kept current while silent, so a restart isn't heard as a shift or a falling rpm.
            etat.rapport = rapport;
            etat.regime = regime;
        }
    }

    /** Facteur de hauteur tiré du rupteur du jeu de nappes du véhicule
        (1.0 sans jeu de nappes). */
    private static float pot(VehicleEntity vehicule) {
        Nappes.Jeu jeu = Nappes.pour(vehicule.profil().famille());
        // (rupteur / 10500)^0.3: 10500 gives 1.0, and 5250 about 0.81. The small exponent keeps
        // the spread narrow.
        return jeu == null ? 1f : (float) Math.pow(jeu.rupteur() / 10500f, 0.3);
    }

    /** Programme une pétarade dans la première place libre. */
    private static void prevoir(Etat etat, int dans) {
        for (int i = 0; i < etat.aVenir.length; i++) {
            // When all 8 slots are taken, the shot is dropped.
            if (etat.aVenir[i] == 0) { etat.aVenir[i] = dans; return; }
        }
    }

    private static void jouer(VehicleEntity vehicule, String nom, float volume, float hauteur) {
        SoundEvent son = BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", nom));
        Minecraft jeu = Minecraft.getInstance();
        // Nothing plays when the name has no registered sound or no level is loaded.
        if (son == null || jeu.level == null) return;
        // Joué à la position du véhicule, un peu au-dessus.
        jeu.level.playLocalSound(vehicule.getX(), vehicule.getY() + 0.4, vehicule.getZ(),
                son, SoundSource.NEUTRAL, volume, hauteur, false);
    }
}
