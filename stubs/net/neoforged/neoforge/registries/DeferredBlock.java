// Stand-in de NeoForge : une entrée à venir du registre des blocs.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> {
    protected DeferredBlock(ResourceLocation id) {
        super(Registries.BLOCK, id);
    }
}
