// Stand-in de Minecraft : un bloc qui porte une entité de bloc.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * getTicker defaults to null, so a block entity is not ticked unless its block overrides it.
 */
public interface EntityBlock {
    @Nullable
    BlockEntity newBlockEntity(BlockPos ou, BlockState etat);

    @Nullable
    default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat, BlockEntityType<T> genre) {
        return null;
    }
}
