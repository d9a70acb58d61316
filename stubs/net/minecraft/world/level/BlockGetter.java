// Stand-in de Minecraft : ce qui sait lire les blocs (un monde).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    BlockState getBlockState(BlockPos ou);

    @Nullable
    BlockEntity getBlockEntity(BlockPos ou);
}
