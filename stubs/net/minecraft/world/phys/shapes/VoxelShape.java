// Stand-in de Minecraft : une forme de bloc, faite de boîtes (on ne s'en sert pas pour les collisions ici).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    final List<AABB> boites;

    VoxelShape(List<AABB> boites) {
        this.boites = boites;
    }

    public boolean isEmpty() {
        return boites.isEmpty();
    }
}
