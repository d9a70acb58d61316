/*
 * Holds the three rider anchor points (hips, handlebar grip, foot) for a vehicle, in blocks
 * relative to the vehicle. Known model families are looked up in a fixed table converted from
 * model units. Any other family gets points derived from its seat height.
 */
package com.evvalia.entity;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

public record Poste(Vec3 hanches, Vec3 poignee, Vec3 pied) {
    /**
     * Model units are multiplied by this factor to get blocks, and the pelvis offset is then added
     * to the seat height only.
     */
    private static final double BLOCS_PAR_METRE = 1.08;
    private static final double BASSIN = 0.03;

    /** Convertit les points du modele en position de selle, de poignee et de pied, recentres sur zc. */
    private static Poste depuisLeModele(double zc, double selleY, double selleZ,
                                        double px, double py, double pz,
                                        double rx, double ry, double rz) {
        // Hips are centred at x 0. For dirtbike2, y is 1.1 × 1.08 + 0.03 = 1.218 and z is (0.5 −
        // 0.74) × 1.08 = −0.2592.
        return new Poste(
                new Vec3(0, selleY * BLOCS_PAR_METRE + BASSIN, (selleZ - zc) * BLOCS_PAR_METRE),
                new Vec3(px * BLOCS_PAR_METRE, py * BLOCS_PAR_METRE, (pz - zc) * BLOCS_PAR_METRE),
                new Vec3(rx * BLOCS_PAR_METRE, ry * BLOCS_PAR_METRE, (rz - zc) * BLOCS_PAR_METRE));
    }

    /** Postes de pilotage par famille de modele. */
    private static final Map<String, Poste> POSTES = Map.of(
        "dirtbike2", depuisLeModele(0.74, 1.1, .5, -.351, 1.299, 1.01, -.18, .436, .51),
        "dirtbike", depuisLeModele(0.743, .995, .5, -.361, 1.26, 1.009, -.18, .381, .5),
        "trail1", depuisLeModele(0.7875, .885, .4, -.368, 1.181, 1.007, -.21, .397, .57),
        "trail2", depuisLeModele(0.7535, .905, .4, -.352, 1.224, .97, -.21, .312, .41),
        "police", depuisLeModele(0.7795, .89, .46, -.352, 1.19, 1.024, -.2, .392, .54),
        "police2", depuisLeModele(0.7425, .81, .4, -.292, 1.096, 1.008, -.2, .37, .52),
        "moto", depuisLeModele(0.7875, .83, .5, -.293, 1.126, 1.01, -.13, .46, .82),
        "scoot2", depuisLeModele(0.628, .875, .45, -.283, 1.072, .723, -.12, .405, .7),
        "pizzascoot", depuisLeModele(0.628, .875, .45, -.283, 1.072, .723, -.12, .405, .7),
        "quad", depuisLeModele(0.64, .865, .45, -.341, 1.068, .869, -.24, .368, .56));

    public static Poste de(Profil profil) {
        Poste poste = POSTES.get(profil.famille());
        if (poste != null) return poste;
        // In the fallback, the grip sits 0.25 above the seat and is fixed elsewhere, and the foot
        // point ignores the seat height.
        double y = profil.assise();
        return new Poste(new Vec3(0, y, 0), new Vec3(-0.35, y + 0.25, 0.55), new Vec3(-0.2, 0.4, 0.05));
    }
}
