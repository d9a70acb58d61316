package com.evvalia.usure.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Pneus;

/**
 * Pneu crevé : la roue est écrasée verticalement autour de son point de contact au sol,
 * dans le repère de la roue tel qu'elle est dessinée.
 */
public final class PneuCreve {
    /** Le pneu s'aplatit : 20 % de hauteur en moins. */
    private static final float TASSEMENT = 0.8F;

    private PneuCreve() {
    }

    private static int train(Profil.Roue roue) {
        // A wheel whose model name contains "arriere" is train 1; any other is 0.
        return roue.modele().contains("arriere") ? Pneus.ARRIERE : Pneus.AVANT;
    }

    /** Vrai si la roue de ce train n'est pas posée. */
    public static boolean deposee(VehicleEntity engin, Profil.Roue roue) {
        return !engin.mecanique().rouePosee(train(roue));
    }

    public static void ecraser(PoseStack pose, VehicleEntity engin, Profil.Roue roue) {
        int train = train(roue);
        if (!engin.mecanique().pneuCreve(train)) {
            return;
        }
        Profil profil = engin.profil();
        // Ground contact in model units. For example, hub y 0.5, radius 0.3 and scale 1.5 give
        // 0.3.
        float sol = (float) (roue.moyeu().y - profil.rayonReel() / profil.echelle());
        // Scaling about the contact point keeps the tyre's bottom on the ground while its top
        // drops.
        pose.translate(0, sol, 0);
        pose.scale(1, TASSEMENT, 1);
        pose.translate(0, -sol, 0);
    }
}
