// Stand-in de Minecraft : le type d'une entité de bloc et sa fabrique.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.types.Type;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Les entités de bloc naissent de EntityBlock.newBlockEntity ; le type sert à les reconnaître (getTicker). */
public final class BlockEntityType<T extends BlockEntity> {
    private BlockEntityType() {}

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos ou, BlockState etat);
    }

    public static final class Builder<T extends BlockEntity> {
        private Builder() {}

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> fabrique, Block... blocs) {
            return new Builder<>();
        }

        public BlockEntityType<T> build(@Nullable Type<?> type) {
            return new BlockEntityType<>();
        }
    }
}
