/*
 * Places light blocks ahead of a running vehicle when the sky is dark and removes them once they
 * are no longer wanted. tenir is meant to be called repeatedly: it counts consecutive running
 * calls, computes up to four target cells along the heading and reconciles them with the set of
 * blocks it placed earlier. That set is the only record of ownership. It is saved with ecrire and
 * restored with lire, so lights placed before a reload can still be removed. eteindre and lire
 * both clear the last position, which forces the next tenir to recompute.
 */
package com.evvalia.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Phares d'un engin : quand il fait sombre et que l'engin est en marche depuis assez longtemps,
 * des blocs lumiere sont poses devant lui a plusieurs distances, puis retires quand ils ne
 * servent plus.
 */
public final class Phares {
    /**
     * Distances ahead in blocks, paired by index with the light levels below; the nearest cell
     * gets 11, the others 15.
     */
    private static final int[] PORTEES = {4, 7, 10, 13};
    private static final int[] NIVEAUX = {11, 15, 15, 15};
    /**
     * Number of consecutive running calls needed before lights appear; stopping resets the count
     * to 0.
     */
    private static final int DELAI = 36;

    /** Appels consecutifs avec l'engin en marche. */
    private int enMarcheDepuis;
    private final Set<BlockPos> posees = new HashSet<>();
    private BlockPos dernierePosition;
    private float dernierCap;

    public void tenir(VehicleEntity engin, ServerLevel monde) {
        enMarcheDepuis = engin.enMarche() ? enMarcheDepuis + 1 : 0;
        // A sky darkening below 4 counts as daylight, so every light is removed.
        if (enMarcheDepuis < DELAI || monde.getSkyDarken() < 4) {
            eteindre(monde);
            return;
        }
        BlockPos ici = engin.blockPosition();
        float cap = engin.getYRot();
        // Skips work while the vehicle stays in the same block and turns less than 8 degrees;
        // wrapDegrees makes 359 against 1 count as 2.
        if (ici.equals(dernierePosition) && Math.abs(Mth.wrapDegrees(cap - dernierCap)) < 8) return;
        dernierePosition = ici;
        dernierCap = cap;

        double r = Math.toRadians(cap);
        Map<BlockPos, Integer> voulues = new HashMap<>();
        for (int k = 0; k < PORTEES.length; k++) {
            // With yaw 0, sin is 0 and cos is 1, so the cell is straight along +z; with yaw 90 it
            // lies along -x.
            int x = Mth.floor(engin.getX() - Math.sin(r) * PORTEES[k]);
            int z = Mth.floor(engin.getZ() + Math.cos(r) * PORTEES[k]);
            BlockPos pos = surface(monde, new BlockPos(x, Mth.floor(engin.getY() + 0.4), z));
            if (pos != null) voulues.put(pos, NIVEAUX[k]);
        }
        // Iterates a copy because retirer removes from posees.
        for (BlockPos pos : Set.copyOf(posees))
            if (!voulues.containsKey(pos)) retirer(monde, pos);
        for (var voulue : voulues.entrySet()) {
            BlockPos pos = voulue.getKey();
            BlockState etat = monde.getBlockState(pos);
            BlockState lumiere = Blocks.LIGHT.defaultBlockState()
                    .setValue(LightBlock.LEVEL, voulue.getValue());
            // Only air is filled, or one of this object's own light blocks whose level must
            // change; other blocks and other light blocks are never overwritten.
            if (etat.isAir() || (posees.contains(pos) && etat.is(Blocks.LIGHT) && !etat.equals(lumiere))) {
                monde.setBlock(pos, lumiere, 2);
                posees.add(pos);
            }
        }
    }

    /**
     * Tries the start cell and the two above it, returning the first that is air or light; it
     * returns null if the chunk is not loaded or all three are occupied.
     */
    private BlockPos surface(ServerLevel monde, BlockPos depart) {
        if (!monde.isLoaded(depart)) return null;
        BlockPos pos = depart;
        for (int k = 0; k < 3; k++) {
            BlockState etat = monde.getBlockState(pos);
            if (etat.isAir() || etat.is(Blocks.LIGHT)) return pos;
            pos = pos.above();
        }
        return null;
    }

    public void eteindre(ServerLevel monde) {
        for (BlockPos pos : Set.copyOf(posees)) retirer(monde, pos);
        dernierePosition = null;
    }

    private void retirer(ServerLevel monde, BlockPos pos) {
        // The position is forgotten even when it is not loaded, so a light in an unloaded chunk
        // stays in the world.
        posees.remove(pos);
        // Only a block that is still light is cleared, so anything placed there since then is
        // kept.
        if (monde.isLoaded(pos) && monde.getBlockState(pos).is(Blocks.LIGHT))
            monde.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
    }

    public void ecrire(CompoundTag balise) {
        balise.put("Lumieres", new LongArrayTag(posees.stream().mapToLong(BlockPos::asLong).toArray()));
    }

    public void lire(CompoundTag balise) {
        posees.clear();
        for (long l : balise.getLongArray("Lumieres")) posees.add(BlockPos.of(l));
        dernierePosition = null;
    }
}
