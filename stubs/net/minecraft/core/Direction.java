// Stand-in de Minecraft : les six directions.
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;

/**
 * Keeps only a few of Minecraft's Direction methods, and its nested Axis is a bare enum without
 * choose, isVertical or getName.
 */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final int x;
    private final int y;
    private final int z;
    private final Axis axe;

    Direction(int x, int y, int z, Axis axe) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.axe = axe;
    }

    public int getStepX() {
        return x;
    }

    public int getStepY() {
        return y;
    }

    public int getStepZ() {
        return z;
    }

    public Axis getAxis() {
        return axe;
    }

    /** Le lacet d'une direction horizontale : 0° le sud, 90° l'ouest. */
    public float toYRot() {
        return switch (this) {
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            case EAST -> 270.0F;
            default -> 0.0F;
        };
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Un quart de tour dans le sens des aiguilles, vu d'en haut. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /** La direction horizontale d'un lacet : 0° le sud, 90° l'ouest. */
    public static Direction fromYRot(double lacet) {
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[Mth.floor(lacet / 90.0D + 0.5D) & 3];
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public enum Axis {
        X, Y, Z
    }
}
