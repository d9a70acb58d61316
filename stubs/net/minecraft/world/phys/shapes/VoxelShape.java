// Stand-in de Minecraft : une forme de bloc, faite de boîtes (les collisions des entités s'y arrêtent).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    final List<AABB> boites;

    VoxelShape(List<AABB> boites) {
        this.boites = boites;
    }

    /** Les boîtes de la forme, dans le repère du bloc. */
    public List<AABB> toAabbs() {
        return boites;
    }

    public boolean isEmpty() {
        return boites.isEmpty();
    }
}
