// Stand-in de Minecraft : le type d'une entité de bloc et sa fabrique.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.types.Type;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> fabrique;
    private final Set<Block> blocs;

    private BlockEntityType(BlockEntitySupplier<? extends T> fabrique, Set<Block> blocs) {
        this.fabrique = fabrique;
        this.blocs = blocs;
    }

    @Nullable
    public T create(BlockPos ou, BlockState etat) {
        return fabrique.create(ou, etat);
    }

    public boolean isValid(BlockState etat) {
        return blocs.contains(etat.getBlock());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos ou, BlockState etat);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> fabrique;
        private final Set<Block> blocs;

        private Builder(BlockEntitySupplier<? extends T> fabrique, Set<Block> blocs) {
            this.fabrique = fabrique;
            this.blocs = blocs;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> fabrique, Block... blocs) {
            return new Builder<>(fabrique, Set.of(blocs));
        }

        public BlockEntityType<T> build(@Nullable Type<?> type) {
            return new BlockEntityType<>(fabrique, blocs);
        }
    }
}
