// Stand-in de Minecraft : l'horloge des images ; une image par tick ici, à la fin du tick.
package net.minecraft.client;

public class DeltaTracker {
    /** La part de tick de l'image en cours. */
    public float partiel = 1.0F;

    public float getGameTimeDeltaPartialTick(boolean figeeEnPause) {
        return partiel;
    }
}
