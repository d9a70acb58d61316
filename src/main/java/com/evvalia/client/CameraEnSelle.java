package com.evvalia.client;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Camera du joueur monte sur un engin : recul de la camera decrochee et
 * champ de vision selon l'allure, roulis et cabrage en 1re personne.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT)
public final class CameraEnSelle {

    /** Facteur de recul de base de la camera decrochee. */
    private static final float RECUL = 1.5F;

    /** Facteur de recul supplementaire a pleine vitesse. */
    private static final float RECUL_A_FOND = 0.25F;

    /** Ecart de champ de vision a pleine vitesse, en degres. */
    private static final float CHAMP_A_FOND = 10;

    /** Part de l'inclinaison de l'engin qui penche la camera. */
    private static final float PART_DU_ROULIS = 0.4F;

    /** Part du cabrage de l'engin qui redresse la camera. */
    private static final float PART_DU_CABRAGE = 0.6F;

    private CameraEnSelle() {
    }

    /**
     * L'engin du joueur si la camera suit le joueur et qu'il est monte sur
     * un engin, nul sinon. Partage par les trois gestionnaires.
     */
    private static VehicleEntity monture() {
        // This only applies when the camera follows the local player. Viewing through another
        // entity leaves every camera event untouched.
        Minecraft jeu = Minecraft.getInstance();
        return jeu.player != null && jeu.getCameraEntity() == jeu.player
                && jeu.player.getVehicle() instanceof VehicleEntity engin
                ? engin : null;
    }

    private static float instant() {
        // The distance event carries no partial tick, so the value is read from the timer here.
        return Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
    }

    /** Recule la camera decrochee, davantage avec l'allure. */
    @SubscribeEvent
    static void recul(CalculateDetachedCameraDistanceEvent event) {
        VehicleEntity engin = monture();
        if (engin == null) {
            return;
        }
        // At allure 1 the distance becomes 1.5 + 0.25 = 1.75 times the default.
        float facteur = RECUL + RECUL_A_FOND * engin.allureVue(instant());
        event.setDistance(event.getDistance() * facteur);
    }

    /**
     * Champ de vision selon l'allure, pondere par l'option des effets de
     * champ. Seulement quand le champ vient des options.
     */
    @SubscribeEvent
    static void champ(ViewportEvent.ComputeFov event) {
        // FOV values that do not come from the options are left alone.
        if (!event.usedConfiguredFov()) {
            return;
        }
        VehicleEntity engin = monture();
        if (engin == null) {
            return;
        }
        double effets = Minecraft.getInstance().options.fovEffectScale().get();
        float allure = engin.allureVue((float) event.getPartialTick());
        // For example, allure 1 with full FOV effects adds 10 degrees, while effects set to 0 add
        // nothing.
        event.setFOV(event.getFOV() + allure * CHAMP_A_FOND * effets);
    }

    /** Angles de la camera en 1re personne. */
    @SubscribeEvent
    static void angles(ViewportEvent.ComputeCameraAngles event) {
        VehicleEntity engin = monture();
        if (engin == null || !Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            return;
        }
        float t = (float) event.getPartialTick();
        event.setRoll(event.getRoll() + engin.inclinaison(t) * PART_DU_ROULIS);
        // Pitch is subtracted, so a rearing engine lowers the pitch and turns the view upward.
        event.setPitch(event.getPitch() - engin.cabrage(t) * PART_DU_CABRAGE);
    }
}
