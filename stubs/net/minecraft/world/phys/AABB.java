// Stand-in de Minecraft : une boîte alignée sur les axes.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * The constructor sorts each pair of coordinates, so corners may come in any order; every method
 * returns a new box.
 */
public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos ou) {
        this(ou.getX(), ou.getY(), ou.getZ(), ou.getX() + 1, ou.getY() + 1, ou.getZ() + 1);
    }

    public AABB minmax(AABB b) {
        return new AABB(Math.min(minX, b.minX), Math.min(minY, b.minY), Math.min(minZ, b.minZ),
                Math.max(maxX, b.maxX), Math.max(maxY, b.maxY), Math.max(maxZ, b.maxZ));
    }

    public AABB setMinY(double y) {
        return new AABB(minX, y, minZ, maxX, maxY, maxZ);
    }

    public AABB setMaxY(double y) {
        return new AABB(minX, minY, minZ, maxX, y, maxZ);
    }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB inflate(double d) {
        return inflate(d, d, d);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public boolean intersects(AABB b) {
        return minX < b.maxX && maxX > b.minX && minY < b.maxY && maxY > b.minY && minZ < b.maxZ && maxZ > b.minZ;
    }
}
