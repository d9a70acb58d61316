package com.evvalia.tuning.client;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;

/**
 * État d'essai côté client, pour l'apparence seulement.
 *
 * Deux essais indépendants : une pièce sur un emplacement, et la
 * peinture complète (tuning et livrée).
 */
public final class ApercuTuning {
    private ApercuTuning() {}

    /**
     * Static state: one part trial per client, and each `essayer` replaces the previous one.
     */
    private static VehicleEntity engin;
    private static String emplacement;
    private static String variante;

    public static void essayer(VehicleEntity quel, String empl, String var) {
        engin = quel;
        emplacement = empl;
        variante = var;
    }

    public static void cesser() {
        engin = null;
    }

    private static VehicleEntity enginPeint;
    private static Tuning tuningEssaye;
    /**
     * A value of −1 means no livery trial, so `livree` falls back to the fitted one.
     */
    private static int livreeEssayee = -1;

    /** Essai de peinture : tuning et livrée à montrer sur cet engin. */
    public static void essayerPeinture(VehicleEntity quel, Tuning tuning, int livree) {
        enginPeint = quel;
        tuningEssaye = tuning;
        livreeEssayee = livree;
    }

    public static void cesserPeinture() {
        enginPeint = null;
    }

    /** Le tuning à restituer : l'essai de peinture d'abord, la pose
        ensuite. */
    public static Tuning tuning(VehicleEntity quel, Tuning pose) {
        // Tuning and livery overrides are checked separately. A paint trial with a null tuning
        // still overrides the livery if `livreeEssayee` is at least 0.
        return quel == enginPeint && tuningEssaye != null ? tuningEssaye : pose;
    }

    /** La livrée à restituer, de la même façon. */
    public static int livree(VehicleEntity quel, int posee) {
        return quel == enginPeint && livreeEssayee >= 0 ? livreeEssayee : posee;
    }

    /** La variante qui vaut pour cet engin : la pièce essayée sur cet
        emplacement, sinon celle posée. */
    public static String variante(VehicleEntity quel, String empl, String posee) {
        // The vehicle is matched by identity. Another instance of the same vehicle does not see
        // the trial.
        return quel == engin && empl.equals(emplacement) ? variante : posee;
    }
}
