// Stand-in de NeoForge : ce qui donne une capacité d'un bloc.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface IBlockCapabilityProvider<T, C> {
    @Nullable
    T getCapability(Level monde, BlockPos ou, BlockState etat, @Nullable BlockEntity entite, C contexte);
}
