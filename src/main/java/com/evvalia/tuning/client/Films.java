package com.evvalia.tuning.client;

/**
 * Films teintés : textures procédurales <strong>par texel</strong> appliquées comme une teinte
 * (multiplication du RVB du texel par un facteur dépendant du motif).
 *
 * <ul>
 *   <li>**carbone** — tissage en damier, bord des fils assombri ;</li>
 *   <li>**camouflage** — taches organiques à quatre niveaux de luminosité ;</li>
 *   <li>**hexagones** — alvéoles en nid d'abeilles, mortier sombre entre les cellules ;</li>
 *   <li>**brosse** — stries longitudinales peignées (aluminium brossé).</li>
 * </ul>
 */
final class Films {

    private static final int CARREAU = 64; // motifs périodiques sur 64 texels

    private Films() {}

    /** Teinte le RVB selon le motif du film à la position ({@code tx}, {@code ty}). */
    static int appliquer(String film, int rgb, int tx, int ty) {
        if (film == null || film.isEmpty()) return rgb;
        // floorMod keeps u and v in 0..63 even for negative coordinates, so the patterns tile with
        // no seam at zero (tx = -1 gives u = 63).
        int u = Math.floorMod(tx, CARREAU);
        int v = Math.floorMod(ty, CARREAU);

        float r = ((rgb >> 16) & 0xFF), g = ((rgb >> 8) & 0xFF), b = (rgb & 0xFF);
        switch (film) {
            case "carbone" -> {
                // tissu plat (0/90°) : carrés qui s'inversent en damier, bord des fils assombri
                boolean fondHaut = (((u >> 1) + (v >> 1)) & 1) == 0;
                // Each 2x2 square alternates thread direction, so the darkened edge row alternates
                // between v and u.
                boolean dansFil = fondHaut ? (v & 1) == 1 : (u & 1) == 1;
                float fac = fondHaut ? 1.2f : 0.88f;
                if (dansFil) fac *= 0.92f;
                // Carbon mostly overrides the paint with a dark base plus a third of its colour.
                // For example, r = 255 gives 14 + 81.6 = 95.6, then 114 on a raised square.
                return melange(14 + 0.32f * r, 14 + 0.32f * g, 16 + 0.32f * b, fac);
            }
            case "camouflage" -> {
                float f = bruit(u, v, 16) * 0.62f + bruit(u + 23, v + 41, 8) * 0.38f;
                // Four bands of brightness; the blended noise stays within 0..1, so every texel
                // falls in one band.
                float fac = f < 0.36f ? 0.42f : f < 0.52f ? 0.70f : f < 0.70f ? 1.00f : 1.32f;
                return melange(r, g, b, fac);
            }
            case "hexagones" -> {
                float[] hx = alveole(u, v);
                // Mortar is where F2 - F1 is small, meaning the texel is almost equidistant from
                // two cell centres.
                if (hx[1] - hx[0] < 1.1f) return melange(r, g, b, 0.45f); // mortier
                return melange(r, g, b, 1.18f - 0.09f * hx[0]); // cellule, légèrement plus claire au centre
            }
            case "brosse" -> {
                // Each noise term adds ±0.25 around 0.5, so strie stays in 0..1 and the factor in
                // 0.84..1.14.
                float strie = 0.5f + 0.5f * (bruit1(u, v, 32) - 0.5f) + 0.5f * (hachage(v, 7) - 0.5f);
                return melange(r, g, b, 0.84f + 0.30f * strie);
            }
            default -> {
                return rgb;
            }
        }
    }

    private static int melange(float r, float g, float b, float f) {
        // Factors above 1 can exceed 255, so each channel is clamped. The result never has an
        // alpha byte.
        int ri = Math.min(255, Math.max(0, (int) (r * f)));
        int gi = Math.min(255, Math.max(0, (int) (g * f)));
        int bi = Math.min(255, Math.max(0, (int) (b * f)));
        return (ri << 16) | (gi << 8) | bi;
    }

    /**
     * Distances du point aux deux centres d'alvéole les plus proches (F1, F2) ; rangées
     * décalées d'une demi-cellule, axe vertical étiré.
     */
    private static float[] alveole(int tx, int ty) {
        float f1 = Float.MAX_VALUE, f2 = Float.MAX_VALUE;
        int ligne = Math.floorDiv(ty, 8);
        // Cells are 8 texels wide, so the 3x3 block of neighbouring cells around the texel always
        // contains the two nearest centres.
        for (int cy = ligne - 1; cy <= ligne + 1; cy++) {
            float decalage = Math.floorMod(cy, 2) == 0 ? 0f : 4f;
            int colonne = Math.floorDiv((int) (tx - decalage), 8);
            for (int cx = colonne - 1; cx <= colonne + 1; cx++) {
                float px = cx * 8f + decalage + 4f, py = cy * 8f + 4f;
                float ddx = tx + 0.5f - px, ddy = (ty + 0.5f - py) * 1.12f; // étirement léger → hexagone
                float d = (float) Math.sqrt(ddx * ddx + ddy * ddy);
                if (d < f1) { f2 = f1; f1 = d; }
                else if (d < f2) { f2 = d; }
            }
        }
        return new float[] {f1, f2};
    }

    /* ---- bruit de valeur maison (enveloppant sur le carreau de 64 texels) ---- */

    private static float hachage(int x, int y) {
        int n = x * 374761393 + y * 668265263;
        n = (n ^ (n >>> 13)) * 1274126177;
        return ((n ^ (n >>> 16)) & 0xFFFF) / 65535.0f;
    }

    private static float bruit(int tx, int ty, int pas) {
        // pas must divide 64 so the lattice wraps exactly on the tile (16 gives 4 points, 8 gives
        // 8). A pas above 64 makes modulo 0, and floorMod then throws.
        int modulo = CARREAU / pas;
        float fx = (float) Math.floorMod(tx, CARREAU) / pas, fy = (float) Math.floorMod(ty, CARREAU) / pas;
        int ix = (int) Math.floor(fx), iy = (int) Math.floor(fy);
        float sx = lisse(fx - ix), sy = lisse(fy - iy);
        // The + pas * 31 offset gives each scale its own set of lattice values.
        float a = hachage(Math.floorMod(ix, modulo), Math.floorMod(iy, modulo) + pas * 31);
        float b = hachage(Math.floorMod(ix + 1, modulo), Math.floorMod(iy, modulo) + pas * 31);
        float c = hachage(Math.floorMod(ix, modulo), Math.floorMod(iy + 1, modulo) + pas * 31);
        float d = hachage(Math.floorMod(ix + 1, modulo), Math.floorMod(iy + 1, modulo) + pas * 31);
        return a + (b - a) * sx + (c - a) * sy + (a - b - c + d) * sx * sy;
    }

    private static float bruit1(int tx, int ty, int pas) {
        int modulo = CARREAU / pas;
        float fx = (float) Math.floorMod(tx, CARREAU) / pas;
        int ix = (int) Math.floor(fx);
        float sx = lisse(fx - ix);
        // The row enters the hash, so each row gets its own 1D noise, which produces streaks along
        // x.
        float a = hachage(Math.floorMod(ix, modulo), ty * 13 + 5);
        float b = hachage(Math.floorMod(ix + 1, modulo), ty * 13 + 5);
        return a + (b - a) * sx;
    }

    private static float lisse(float t) {
        return t * t * (3 - 2 * t);
    }
}
