// Stand-in de Minecraft : les fonctions mathématiques du jeu.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float wrapDegrees(float degres) {
        float d = degres % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static double frac(double v) {
        return v - Math.floor(v);
    }
}
