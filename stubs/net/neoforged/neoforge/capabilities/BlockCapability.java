// Stand-in de NeoForge : une capacité de bloc, donnée par ce que RegisterCapabilitiesEvent a inscrit pour le bloc.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps one provider per block, so a later registration replaces an earlier one; NeoForge keeps
 * them all and queries them in order.
 */
public final class BlockCapability<T, C> {
    private final Map<Block, IBlockCapabilityProvider<T, C>> fournisseurs = new HashMap<>();

    private BlockCapability() {}

    public static <T, C> BlockCapability<T, C> create(ResourceLocation nom, Class<T> genre, Class<C> contexte) {
        return new BlockCapability<>();
    }

    public static <T> BlockCapability<T, Void> createVoid(ResourceLocation nom, Class<T> genre) {
        return create(nom, genre, Void.class);
    }

    void inscrire(Block bloc, IBlockCapabilityProvider<T, C> fournisseur) {
        fournisseurs.put(bloc, fournisseur);
    }

    @Nullable
    public T chercher(Level monde, BlockPos ou, BlockState etat, @Nullable BlockEntity entite, @Nullable C contexte) {
        IBlockCapabilityProvider<T, C> f = fournisseurs.get(etat.getBlock());
        return f == null ? null : f.getCapability(monde, ou, etat, entite, contexte);
    }
}
