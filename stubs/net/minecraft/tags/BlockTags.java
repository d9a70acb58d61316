// Stand-in de Minecraft : les étiquettes de blocs du jeu dont le mod se sert.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> DIRT = cle("dirt");
    public static final TagKey<Block> SAND = cle("sand");
    public static final TagKey<Block> SNOW = cle("snow");

    private static TagKey<Block> cle(String nom) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(nom));
    }
}
