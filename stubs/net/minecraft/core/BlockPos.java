// Stand-in de Minecraft : la position d'un bloc (immuable).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * betweenClosed builds a list of separate positions with z varying fastest, while Minecraft yields
 * one reused mutable position with x varying fastest.
 */
public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos relative(Direction sens, int n) {
        return offset(sens.getStepX() * n, sens.getStepY() * n, sens.getStepZ() * n);
    }

    public BlockPos relative(Direction sens) {
        return relative(sens, 1);
    }

    public BlockPos north() {
        return relative(Direction.NORTH);
    }

    public BlockPos south(int n) {
        return relative(Direction.SOUTH, n);
    }

    public BlockPos immutable() {
        return this;
    }

    /** Les positions de la boîte entre ces deux coins, inclus. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        List<BlockPos> boite = new ArrayList<>();
        for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
            for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
                for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++) boite.add(new BlockPos(x, y, z));
        return boite;
    }

    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int n) {
        return offset(0, n, 0);
    }

    public BlockPos below() {
        return below(1);
    }

    public BlockPos below(int n) {
        return offset(0, -n, 0);
    }

    public Vec3 getCenter() {
        return Vec3.atCenterOf(this);
    }

    /** x et z sur 26 bits, y sur 12, comme dans le jeu. */
    public long asLong() {
        return ((long) getX() & 0x3FFFFFFL) << 38 | ((long) getZ() & 0x3FFFFFFL) << 12 | (long) getY() & 0xFFFL;
    }

    public static BlockPos of(long code) {
        return new BlockPos((int) (code >> 38), (int) (code << 52 >> 52), (int) (code << 26 >> 38));
    }
}
