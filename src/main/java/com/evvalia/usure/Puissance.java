package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToDoubleFunction;

/**
 * Le point par lequel l'usure joue sur la puissance de l'engin. Chaque facteur
 * est un multiplicateur de la puissance : le moteur usé, un pneu à plat, et les
 * modificateurs ajoutés par d'autres systèmes.
 */
public final class Puissance {
    private Puissance() {}

    /** La puissance qui subsiste avec le moteur usé. */
    public static final double MOTEUR_USE = 0.40;

    /** Les multiplicateurs ajoutés par d'autres systèmes. */
    private static final List<ToDoubleFunction<VehicleEntity>> MODIFICATEURS = new CopyOnWriteArrayList<>();

    public static void ajouter(ToDoubleFunction<VehicleEntity> modificateur) {
        MODIFICATEURS.add(modificateur);
    }

    /** Le facteur de puissance de l'engin. */
    public static double facteur(VehicleEntity engin) {
        // One factor applies for one or both flats. Worn engine plus a flat gives 0.40 × 0.3 =
        // 0.12.
        double facteur = engin.mecanique().moteurUse() ? MOTEUR_USE : 1.0;
        if (engin.mecanique().pneuCreve(Pneus.AVANT) || engin.mecanique().pneuCreve(Pneus.ARRIERE))
            facteur *= Pneus.ALLURE_CREVE;
        // Modifiers multiply in registration order. One returning 0 cancels all power.
        for (ToDoubleFunction<VehicleEntity> modificateur : MODIFICATEURS)
            facteur *= modificateur.applyAsDouble(engin);
        return facteur;
    }

    /** Vrai si ni le moteur ni les pneus n'empêchent de forcer. */
    public static boolean peutForcer(VehicleEntity engin) {
        // Ignores the added modifiers: only engine wear and flats forbid forcing.
        return !engin.mecanique().moteurUse()
                && !engin.mecanique().pneuCreve(Pneus.AVANT)
                && !engin.mecanique().pneuCreve(Pneus.ARRIERE);
    }
}
