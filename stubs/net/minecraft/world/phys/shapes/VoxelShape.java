// Stand-in de Minecraft : une forme de bloc, faite de boîtes (ses boîtes servent aux collisions des entités).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    final List<AABB> boites;

    VoxelShape(List<AABB> boites) {
        this.boites = boites;
    }

    public List<AABB> toAabbs() {
        return boites;
    }

    public boolean isEmpty() {
        return boites.isEmpty();
    }
}
