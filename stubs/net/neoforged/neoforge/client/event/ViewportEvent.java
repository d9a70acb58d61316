// Stand-in de NeoForge : la vue d'une image : le champ de vision et les angles de la caméra, qu'on peut changer (bus du jeu).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    private final double partialTick;

    protected ViewportEvent(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }

    public static class ComputeFov extends ViewportEvent {
        private double champ;
        private final boolean desOptions;

        public ComputeFov(double partialTick, double champ, boolean desOptions) {
            super(partialTick);
            this.champ = champ;
            this.desOptions = desOptions;
        }

        public double getFOV() {
            return champ;
        }

        public void setFOV(double champ) {
            this.champ = champ;
        }

        public boolean usedConfiguredFov() {
            return desOptions;
        }
    }

    /**
     * This stub carries only pitch and roll, while NeoForge's event also has getYaw and setYaw.
     */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float tangage;
        private float roulis;

        public ComputeCameraAngles(double partialTick, float tangage, float roulis) {
            super(partialTick);
            this.tangage = tangage;
            this.roulis = roulis;
        }

        public float getPitch() {
            return tangage;
        }

        public void setPitch(float tangage) {
            this.tangage = tangage;
        }

        public float getRoll() {
            return roulis;
        }

        public void setRoll(float roulis) {
            this.roulis = roulis;
        }
    }
}
