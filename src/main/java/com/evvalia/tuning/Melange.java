package com.evvalia.tuning;

import java.util.List;

import net.minecraft.world.item.DyeColor;

/// Mélange de colorants en une seule couleur `0xRRGGBB`.
///
public final class Melange
{
    private Melange() {}

    /// La moyenne des couleurs, ramenée à l'éclat moyen des colorants ; blanc si la liste est vide.
    ///
    public static int couleur(List<DyeColor> colorants)
    {
        // This also avoids dividing by zero below.
        if (colorants.isEmpty())
            return 0xFFFFFF;

        int r = 0, g = 0, b = 0, eclat = 0;

        for (DyeColor c : colorants)
        {
            int rgb = c.getTextureDiffuseColor();
            int cr = rgb >> 16 & 0xFF, cg = rgb >> 8 & 0xFF, cb = rgb & 0xFF;
            eclat += Math.max(cr, Math.max(cg, cb));
            r += cr; g += cg; b += cb;
        }

        int n = colorants.size();
        // Integer division truncates each channel mean.
        r /= n; g /= n; b /= n;
        float moyen = (float) eclat / n;
        float max = Math.max(r, Math.max(g, b));
        // Scales so that the brightest channel equals the mean brightness. For example, means
        // (100, 50, 0) with a mean brightness of 200 give (200, 100, 0). Scaling is skipped when
        // all means are 0.
        if (max > 0) { r = (int) (r * moyen / max); g = (int) (g * moyen / max); b = (int) (b * moyen / max); }
        return (r << 16) | (g << 8) | b;
    }
}
