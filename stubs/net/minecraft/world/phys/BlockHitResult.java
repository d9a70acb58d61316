// Stand-in de Minecraft : le bloc et la face visés par un clic.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Direction face;
    private final BlockPos bloc;

    public BlockHitResult(Vec3 endroit, Direction face, BlockPos bloc, boolean dedans) {
        this.face = face;
        this.bloc = bloc;
    }

    public Direction getDirection() {
        return face;
    }

    public BlockPos getBlockPos() {
        return bloc;
    }
}
