package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import java.util.List;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;

/**
 * Le son d'un moteur en marche : un mélange de nappes.
 *
 * <p>Chaque nappe est un échantillon enregistré à un régime natif, dont la
 * hauteur suit le régime. Une nappe monte vers son régime natif puis s'efface
 * au profit de la suivante, en fondu enchaîné sur une échelle logarithmique.
 *
 * <p>Quand une nappe a un son de décélération, le gaz partage son volume
 * entre la charge (sinus) et la retenue (cosinus).
 */
final class MoteurANappes {
    /** Lissage du régime (fraction comblée par tick). */
    private static final float LISSAGE = 0.6f;
    /** Bornes de la hauteur d'une nappe. */
    private static final float HAUTEUR_MAX = 1.92f;
    private static final float HAUTEUR_MIN = 0.5f;
    /** Largeur du fondu entre deux nappes voisines (fraction de l'écart log). */
    private static final float CROISEMENT = 0.6f;
    /** Volume au ralenti, puis gain jusqu'au plein régime. */
    private static final float VOLUME_RALENTI = 0.35f;
    private static final float VOLUME_GAGNE = 0.65f;
    /** Part du volume donnée à la nappe de décélération, gaz coupés. */
    private static final float VOLUME_RETENU = 0.75f;
    /** Volume sous lequel une nappe n'est pas lancée. */
    static final float AUDIBLE = 0.004f;

    final VehicleEntity vehicule;
    private final Nappes.Jeu jeu;
    private final List<Nappes.Nappe> nappes;
    /** Évènement de chaque nappe, par rang : la charge, et sa décélération. */
    private final SoundEvent[] charge;
    private final SoundEvent[] retenue;
    private final NappeSound[] enCharge;
    private final NappeSound[] enRetenue;
    private final float[] hauteur;
    private final float[] volumeCharge;
    private final float[] volumeRetenue;

    private float regimeLisse;
    private int attente;

    /**
     * attente is the number of ticks to wait before the first update. regimeLisse starts at the
     * current rpm so the layers don't glide up from zero.
     */
    MoteurANappes(VehicleEntity vehicule, Nappes.Jeu jeu, int attente) {
        this.vehicule = vehicule;
        this.jeu = jeu;
        this.nappes = jeu.nappes();
        int n = nappes.size();
        this.charge = new SoundEvent[n];
        this.retenue = new SoundEvent[n];
        for (int i = 0; i < n; i++) {
            charge[i] = evenement(nappes.get(i).son());
            // A layer without decel gets a null retenue event; tick then gives it all the volume.
            retenue[i] = nappes.get(i).decel() == null ? null : evenement(nappes.get(i).decel());
        }
        this.enCharge = new NappeSound[n];
        this.enRetenue = new NappeSound[n];
        this.hauteur = new float[n];
        this.volumeCharge = new float[n];
        this.volumeRetenue = new float[n];
        this.regimeLisse = vehicule.regimeEntendu(1f);
        this.attente = attente;
    }

    boolean tourne() {
        return vehicule.isAlive() && vehicule.enMarche();
    }

    float hauteur(int rang) {
        return hauteur[rang];
    }

    float volume(int rang, boolean retenu) {
        return retenu ? volumeRetenue[rang] : volumeCharge[rang];
    }

    /** Mise à jour du tour : hauteur et volume par nappe, puis lance les sons manquants. */
    void tick(SoundManager sons) {
        if (attente > 0) {
            attente--;
            return;
        }

        // Closes 60% of the gap each tick: from 0.2 toward 0.7, it reaches 0.5 after one tick.
        regimeLisse += (vehicule.regimeEntendu(1f) - regimeLisse) * LISSAGE;
        float trMin = jeu.trMin(regimeLisse);

        // Avancement du régime au-dessus de 0.18, ramené sur [0, 1].
        float avancementDuRegime = Mth.clamp((regimeLisse - 0.18f) / 0.82f, 0f, 1f);
        // The two curves keep constant power: partCharge² + (partRetenue / 0.75)² = 1. Half
        // throttle gives 0.707 load and 0.53 decel.
        float gaz = vehicule.gazVu(1f); // 0 = gaz coupés, 1 = plein gaz
        // Courbe de charge : sinus 0 → 1, maximale à plein gaz.
        float partCharge = (float) Math.sin(gaz * Math.PI / 2);
        // Courbe de décélération : cosinus 1 → 0, maximale gaz coupés.
        float partRetenue = (float) Math.cos(gaz * Math.PI / 2) * VOLUME_RETENU;
        // Volume d'ensemble : plancher au ralenti, plein au haut régime.
        float ensemble = VOLUME_RALENTI + VOLUME_GAGNE * avancementDuRegime;

        // A layer native at 4000 with trMin 6000 plays at pitch 1.5; at 1500 it clamps to 0.5.
        // ensemble at rpm 0.59 is 0.35 + 0.65 × 0.5 = 0.675.
        for (int rang = 0; rang < nappes.size(); rang++) {
            // Hauteur : régime courant rapporté au régime natif de la nappe.
            hauteur[rang] = Mth.clamp(trMin / nappes.get(rang).natif(), HAUTEUR_MIN, HAUTEUR_MAX);
            float part = part(rang, trMin) * ensemble;
            if (retenue[rang] == null) {
                volumeCharge[rang] = part;
                volumeRetenue[rang] = 0f;
            } else {
                volumeCharge[rang] = part * partCharge;
                volumeRetenue[rang] = part * partRetenue;
            }
            enCharge[rang] = lancer(sons, enCharge[rang], charge[rang], rang, false, volumeCharge[rang]);
            enRetenue[rang] = lancer(sons, enRetenue[rang], retenue[rang], rang, true, volumeRetenue[rang]);
        }
    }

    /** Lance le son d'une nappe s'il est audible et ne joue pas déjà ;
        sinon garde celui en cours. */
    private NappeSound lancer(SoundManager sons,
                              NappeSound encours, SoundEvent son,
                              int rang, boolean retenu, float volume) {
        // A quiet layer keeps its current instance, which is not stopped here. A new instance is
        // made only when there is none, or the old one stopped or is no longer active.
        if (son == null || volume < AUDIBLE) return encours;
        if (encours != null && !encours.isStopped() && sons.isActive(encours)) return encours;
        NappeSound nappe = new NappeSound(this, son, rang, retenu);
        sons.play(nappe);
        return nappe;
    }

    /** Part de la nappe {@code rang} au régime donné : montée en sinus
        depuis la nappe d'en dessous, descente en cosinus vers celle
        d'au-dessus. */
    private float part(int rang, float trMin) {
        // Layers must rise in natif, since rang - 1 is taken as the next lower layer and rang + 1
        // as the next higher. Each layer has full share at its own native rpm.
        float natif = nappes.get(rang).natif();
        if (trMin <= natif) {
            if (rang == 0) return 1f; // la première nappe tient tout le bas
            return (float) Math.sin(croisement(nappes.get(rang - 1).natif(), natif, trMin) * Math.PI / 2);
        }
        if (rang == nappes.size() - 1) return 1f; // la dernière nappe tient tout le haut
        return (float) Math.cos(croisement(natif, nappes.get(rang + 1).natif(), trMin) * Math.PI / 2);
    }

    /** Position logarithmique dans [bas, haut], resserrée sur la zone de
        fondu centrale et bornée à [0, 1]. */
    private static float croisement(float bas, float haut, float trMin) {
        // With bas 2000, haut 8000 and trMin 4000, t = 0.5, mapped to (0.5 - 0.2) / 0.6 = 0.5, so
        // both neighbours sit near 0.707. The fade covers only t from 0.2 to 0.8; outside that,
        // one layer holds full share.
        float t = (float) (Math.log(trMin / bas) / Math.log(haut / bas));
        float marge = (1f - CROISEMENT) / 2f;
        return Mth.clamp((t - marge) / CROISEMENT, 0f, 1f);
    }

    private static SoundEvent evenement(String nom) {
        return BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", nom));
    }
}
