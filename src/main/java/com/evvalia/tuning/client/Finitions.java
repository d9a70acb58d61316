package com.evvalia.tuning.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.evvalia.tuning.Tuning;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Finitions de peinture : facteur de luminosité, paillettes du métallisé et matcaps
 * générées procéduralement.
 *
 * <ul>
 *   <li>**Métallisé** : paillettes + matcap douce ;</li>
 *   <li>**Brillant** et **Nacré** : matcap nette ;</li>
 *   <li>**Mat** : peinture assombrie, sans reflet.</li>
 * </ul>
 */
final class Finitions {

    private Finitions() {}

    /** Matcaps générées : reflet net et reflet doux. */
    static final ResourceLocation NET = ResourceLocation.fromNamespaceAndPath(
            "moretransport_bike", "tuning/matcap_net");
    static final ResourceLocation DOUX = ResourceLocation.fromNamespaceAndPath(
            "moretransport_bike", "tuning/matcap_doux");
    private static boolean prets;

    /** Facteur de luminosité de la peinture selon la finition (mat plus sombre, nacré un peu plus clair). */
    static float grain(Tuning.Finition finition, int tx, int ty) {
        return switch (finition) {
            case MAT -> 0.90f;
            case NACRE -> 1.03f;
            default -> 1.0f;
        };
    }

    /** Paillettes (métallisé seulement) : intensité émissive, sinon 0. */
    static float paillette(Tuning.Finition finition, int tx, int ty) {
        if (finition != Tuning.Finition.METALLISE) return 0f;
        // paillette stable par texel (hachage), ~4,5 % des texels
        int n = tx * 73856093 ^ ty * 19349663;
        n = (n ^ (n >>> 13)) * 1540483477;
        n ^= n >>> 15;
        // floorMod keeps h in 0..999 even for a negative hash. h < 45 selects 4.5% of texels with
        // intensity 8..16.8.
        int h = Math.floorMod(n, 1000);
        return h < 45 ? 8f + h * 0.2f : 0f;
    }

    /** Enregistre une seule fois les deux matcaps générées : nette et douce. */
    static void preparer() {
        // The flag is set before registering, so any later call returns immediately.
        if (prets) return;
        prets = true;
        var gestionnaire = Minecraft.getInstance().getTextureManager();
        gestionnaire.register(NET, new DynamicTexture(sphere(true)));
        gestionnaire.register(DOUX, new DynamicTexture(sphere(false)));
    }

    /**
     * Matcap en niveaux de gris : sphère vue de face reflétant un ciel et une lampe lointaine.
     * @param net pic de lampe étroit et intense ; sinon reflet plus large et atténué
     */
    private static NativeImage sphere(boolean net) {
        int taille = 128;
        var image = new NativeImage(taille, taille, false);
        // direction de la lampe, normalisée
        double sx = -0.5, sy = 0.72, sz = 0.48, norme = Math.sqrt(sx * sx + sy * sy + sz * sz);
        sx /= norme; sy /= norme; sz /= norme;
        for (int py = 0; py < taille; py++) {
            for (int px = 0; px < taille; px++) {
                double ux = (px + 0.5) / (taille / 2.0) - 1;
                // Pixel centres map to -1..1, with uz flipped so the top of the image points up.
                double uz = 1 - (py + 0.5) / (taille / 2.0);
                double r2 = ux * ux + uz * uz;
                // Corners outside the disc are pulled onto the rim so the whole square is filled.
                if (r2 > 1) {
                    double norme2 = Math.sqrt(r2);
                    ux /= norme2; uz /= norme2; // hors du disque : ramené sur le bord
                    r2 = 1;
                }
                double d = Math.sqrt(Math.max(0, 1 - r2));
                // The view (0,0,1) is reflected about the normal (ux, uz, d).
                double vx = 2 * d * ux, vy = 2 * d * uz, vz = 2 * d * d - 1; // réflexion de la vue
                double ciel = vy > 0
                                ? 0.30 + 0.40 * Math.sqrt(vy)
                                : 0.05 + 0.04 * (1 + vy);
                // halo d'horizon : bande claire autour de vy = 0
                double goulet = vy / 0.07;
                double halo = 0.35 * Math.exp(-goulet * goulet);
                // The (1 - d)^3 term brightens the reflection towards the rim.
                double rebond = (ciel + halo) * (0.18 + 0.82 * Math.pow(1 - d, 3)) * (net ? 1.0 : 0.7);
                double lampe = Math.max(0, vx * sx + vy * sy + vz * sz);
                // A higher exponent gives a narrower, sharper highlight.
                double discret = net ? Math.pow(lampe, 140) * 1.6 + Math.pow(lampe, 18) * 0.18
                                : Math.pow(lampe, 10) * 0.55;
                int couleur = (int) Math.round(Math.min(1, rebond + discret) * 255);
                // All channels are equal, so the channel byte order does not matter; alpha is
                // always opaque.
                image.setPixelRGBA(px, py, 0xFF000000 | couleur << 16 | couleur << 8 | couleur);
            }
        }
        return image;
    }

    /** Matcap associée à une finition (mat : aucune). */
    static ResourceLocation sphere(Tuning.Finition finition) {
        return switch (finition) {
            // MAT returns null, so callers must skip the matcap in that case.
            case MAT -> null;
            case METALLISE -> DOUX;
            default -> NET;
        };
    }

    /** Force du reflet selon la finition (nulle en mat). */
    static float force(Tuning.Finition finition) {
        // There is no default branch, so a new Finition constant will not compile until it is
        // given a value here.
        return switch (finition) {
            case MAT -> 0.00f;
            case NACRE -> 0.80f;
            case METALLISE -> 0.85f;
            case BRILLANT -> 0.75f;
        };
    }
}
