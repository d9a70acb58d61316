// Stand-in de Minecraft : le bloc et la face visés par un clic.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Vec3 endroit;
    private final Direction face;
    private final BlockPos bloc;
    private final boolean dedans;

    public BlockHitResult(Vec3 endroit, Direction face, BlockPos bloc, boolean dedans) {
        this.endroit = endroit;
        this.face = face;
        this.bloc = bloc;
        this.dedans = dedans;
    }

    public Vec3 getLocation() {
        return endroit;
    }

    public Direction getDirection() {
        return face;
    }

    public BlockPos getBlockPos() {
        return bloc;
    }

    public boolean isInside() {
        return dedans;
    }
}
