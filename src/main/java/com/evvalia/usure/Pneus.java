package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Les pneus d'un véhicule, un à l'avant et un à l'arrière : chacun peut crever,
 * puis on peut le rustiner, au plus trois fois avant de devoir le changer.
 */
public final class Pneus {
    public static final int AVANT = 0;
    public static final int ARRIERE = 1;
    public static final int RUSTINES_MAX = 3;

    /** La part de puissance qui subsiste avec un pneu à plat. */
    public static final double ALLURE_CREVE = 0.3;

    private static final float HASARD = 1.3888889e-05F;
    private static final double ROULE = 0.03;

    /**
     * Les blocs qui crèvent un pneu à coup sûr. Les tags font partie des données
     * du jeu, on peut les compléter dans un pack.
     */
    public static final TagKey<Block> CREVENT = etiquette("crevent");

    /** Les surfaces hors route : un pneu y crève parfois, au hasard. */
    public static final TagKey<Block> HORS_ROUTE = etiquette("hors_route");

    private static TagKey<Block> etiquette(String nom) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("moretransport_bike", nom));
    }

    /** Code des deux pneus, avec les rustines. */
    public int code() {
        // Bit 0 is the front flat, bit 1 the rear flat, bits 2-3 the front patches and bits 4-5
        // the rear ones. Two bits hold up to RUSTINES_MAX = 3. Example: front flat with 2 patches
        // and rear with 1 gives 1 | 8 | 16 = 25.
        return (creve[0] ? 1 : 0) | (creve[1] ? 2 : 0) | rustines[0] << 2 | rustines[1] << 4;
    }

    public static boolean creve(int code, int roue) {
        return (code & (1 << roue)) != 0;
    }

    public static int rustines(int code, int roue) {
        return (code >> (2 + 2 * roue)) & 3;
    }

    // État des deux essieux d'un engin.
    private final boolean[] creve = new boolean[2];
    private final int[] rustines = new int[2];
    private Vec3 positionPrecedente;

    /** Surveille le terrain sous les roues et crève celles qui y passent mal. Côté serveur. */
    public void surveiller(VehicleEntity engin) {
        Vec3 ici = engin.position();
        // On the first call there is no earlier position, so the step is zero and the method
        // returns early. Tyres are only checked from the second call on.
        Vec3 pas = positionPrecedente == null ? Vec3.ZERO : ici.subtract(positionPrecedente);
        // Stored before the early return, so the next step is always measured from this call.
        positionPrecedente = ici;
        if (pas.horizontalDistance() < ROULE || !engin.onGround()
                || !(engin.level() instanceof ServerLevel niveau)) return;

        double cap = Math.toRadians(engin.getYRot());
        // Horizontal heading from yaw: 0° gives (0, 0, 1) and 90° gives (-1, 0, 0).
        Vec3 enAvant = new Vec3(-Math.sin(cap), 0, Math.cos(cap));
        // Distance from the centre to each axle, scaled like the vehicle model. Front uses +ecart
        // along the heading, rear uses -ecart.
        double ecart = Math.abs(engin.profil().pivotVehicule().z * engin.profil().echelle());

        for (int roue = AVANT; roue <= ARRIERE; roue++) {
            // A flat wheel is skipped, so it cannot be punctured again until it is patched or
            // changed.
            if (creve[roue]) continue;
            Vec3 point = ici.add(enAvant.scale(roue == AVANT ? ecart : -ecart));
            boolean piquant = pique(niveau, point, enAvant);
            // Off-road only rolls the dice when no puncturing block was found. Each wheel on each
            // moving tick draws against HASARD / 2.
            boolean hasard = !piquant && niveau.getBlockState(BlockPos.containing(point.x, ici.y - 0.2, point.z)).is(HORS_ROUTE)
                    && engin.getRandom().nextFloat() < HASARD / 2;
            if (piquant || hasard) crever(engin, niveau, roue, point);
        }
    }

    /** Y a-t-il un bloc qui crève sous la roue, ou un peu devant ou derrière ? */
    private static boolean pique(ServerLevel niveau, Vec3 point, Vec3 enAvant) {
        // Six samples per wheel: under it and 0.55 ahead and behind, each 0.2 below and 0.2 above.
        // It stops at the first hit.
        for (Vec3 p : new Vec3[] { point, point.add(enAvant.scale(0.55)), point.subtract(enAvant.scale(0.55)) })
            for (double hauteur : new double[] { -0.2, 0.2 })
                if (niveau.getBlockState(BlockPos.containing(p.x, point.y + hauteur, p.z)).is(CREVENT))
                    return true;
        return false;
    }

    private void crever(VehicleEntity engin, ServerLevel niveau, int roue, Vec3 point) {
        creve[roue] = true;
        niveau.playSound(null, point.x, point.y, point.z, SoundEvents.FIRE_EXTINGUISH, SoundSource.NEUTRAL, 1.0F, 0.6F);
        niveau.sendParticles(ParticleTypes.POOF, point.x, point.y + 0.25, point.z, 8, 0.15, 0.1, 0.15, 0.02);
    }

    /** Crève la roue demandée, pour un essai. */
    public void creverPourEssai(VehicleEntity engin, int roue) {
        if (engin.level() instanceof ServerLevel niveau) crever(engin, niveau, roue, engin.position());
    }

    public enum Rustine { POSEE, A_CHANGER, RIEN_A_FAIRE }

    /**
     * Pose une rustine sur la première roue crevée qui en accepte encore. Quand
     * aucune n'en accepte plus, il faut changer la roue.
     */
    public Rustine rustiner() {
        // The front wheel is patched first. A_CHANGER is returned only when every flat wheel
        // already has RUSTINES_MAX patches.
        boolean crevee = false;
        for (int r = AVANT; r <= ARRIERE; r++) {
            if (!creve[r]) continue;
            crevee = true;
            if (rustines[r] < RUSTINES_MAX) {
                creve[r] = false;
                rustines[r]++;
                return Rustine.POSEE;
            }
        }
        return crevee ? Rustine.A_CHANGER : Rustine.RIEN_A_FAIRE;
    }

    /** État codé d'une roue (crevaison, rustines). */
    public int codeDe(int roue) {
        // A per-wheel layout, different from code(): bit 0 is flat and bits 1-2 are patches.
        // Example: flat with 3 patches gives 7.
        return (creve[roue] ? 1 : 0) | (rustines[roue] << 1);
    }

    public void reprendre(int roue, int code) {
        creve[roue] = (code & 1) != 0;
        // A 2-bit field cannot exceed 3, so the min only matters if RUSTINES_MAX drops below 3.
        rustines[roue] = Math.min(RUSTINES_MAX, (code >> 1) & 3);
    }

    /** Change une roue à l'atelier : elle tient comme neuve. */
    public void changer(int roue) {
        creve[roue] = false;
        rustines[roue] = 0;
    }

    public void ecrire(CompoundTag donnees) {
        donnees.putInt("Pneus", code());
    }

    public void lire(CompoundTag donnees) {
        // A missing key reads as 0, meaning both tyres are sound and unpatched.
        int code = donnees.getInt("Pneus");
        for (int roue = AVANT; roue <= ARRIERE; roue++) {
            creve[roue] = creve(code, roue);
            rustines[roue] = rustines(code, roue);
        }
    }
}
