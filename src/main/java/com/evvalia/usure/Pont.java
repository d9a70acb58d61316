/*
 * Tells whether a vehicle stands on a fully raised lift, meaning the block registered under NOM
 * directly under the vehicle or one block lower. It compares that block's integer "hauteur" state
 * to the largest value the property allows.
 */
package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public final class Pont {
    private Pont() {}

    public static final ResourceLocation NOM = ResourceLocation.fromNamespaceAndPath("moretransport_bike", "pont_elevateur");

    /** Vrai quand le véhicule est sur un pont soulevé au maximum. */
    public static boolean leve(VehicleEntity vehicule) {
        // Sampling 0.05 below the vehicle's Y puts a vehicle resting exactly on a block inside
        // that block, not the air above it: at Y = 65.0 the point is 64.95, so block y 64.
        BlockPos pieds = BlockPos.containing(vehicule.getX(), vehicule.getY() - 0.05, vehicule.getZ());
        for (BlockPos ou : new BlockPos[] { pieds, pieds.below() }) {
            BlockState etat = vehicule.level().getBlockState(ou);
            // Other blocks are skipped, and the first lift found settles the answer, so the lower
            // position counts only when the feet block is not a lift.
            if (!BuiltInRegistries.BLOCK.getKey(etat.getBlock()).equals(NOM)) continue;
            Property<?> brute = etat.getBlock().getStateDefinition().getProperty("hauteur");
            if (!(brute instanceof IntegerProperty hauteur)) continue;
            // The top value comes from the property's own range, so a lift with values 0 to 3
            // counts as raised only in state 3; an empty range gives 0.
            int max = hauteur.getPossibleValues().stream().mapToInt(Integer::intValue).max().orElse(0);
            return etat.getValue(hauteur) >= max;
        }
        return false;
    }
}
