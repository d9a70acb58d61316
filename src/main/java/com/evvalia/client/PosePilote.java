package com.evvalia.client;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Remet au modèle du pilote la pose calculée pour ce rendu : les angles des
 * quatre membres et la correction de la tête.
 */
public final class PosePilote {

    private PosePilote() {
    }

    /** L'entité dont la pose a été calculée ; les autres ne sont pas touchées. */
    static LivingEntity pour;

    /** rightArm, leftArm, rightLeg, leftLeg : xRot puis yRot pour chacun. */
    static final float[] MEMBRES = new float[8];
    /** Le tangage à retirer de la rotation de la tête. */
    static float teteCorrigee;

    /**
     * Does nothing unless entite is the entity whose pose was last stored in pour.
     */
    public static void appliquer(PlayerModel<?> modele, LivingEntity entite) {
        if (entite != pour) {
            return;
        }
        poser(modele.rightArm, 0);
        poser(modele.leftArm, 2);
        poser(modele.rightLeg, 4);
        poser(modele.leftLeg, 6);
        // La tête compense l'inclinaison du corps, bornée à 1.4 radian de part et d'autre.
        modele.head.xRot = Math.max(-1.4F, Math.min(1.4F, modele.head.xRot - teteCorrigee));
        // The outer layers copy their limb or head, so they follow the new angles.
        modele.hat.copyFrom(modele.head);
        modele.rightSleeve.copyFrom(modele.rightArm);
        modele.leftSleeve.copyFrom(modele.leftArm);
        modele.rightPants.copyFrom(modele.rightLeg);
        modele.leftPants.copyFrom(modele.leftLeg);
    }

    private static void poser(ModelPart membre, int i) {
        membre.xRot = MEMBRES[i];
        membre.yRot = MEMBRES[i + 1];
        // Only x and y are computed, so any previous roll is cleared.
        membre.zRot = 0.0F;
    }
}
