// Stand-in de Minecraft : la fabrique des formes de bloc.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

/**
 * or only joins the box lists and keeps overlaps; Minecraft merges the shapes.
 */
public final class Shapes {
    private Shapes() {}

    private static final VoxelShape VIDE = new VoxelShape(List.of());

    public static VoxelShape empty() {
        return VIDE;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        List<AABB> toutes = new ArrayList<>(a.boites);
        toutes.addAll(b.boites);
        return new VoxelShape(List.copyOf(toutes));
    }
}
