// Stand-in de Minecraft : ce qui fait tourner une entité de bloc à chaque tick.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockEntityTicker<T extends BlockEntity> {
    void tick(Level monde, BlockPos ou, BlockState etat, T entite);
}
