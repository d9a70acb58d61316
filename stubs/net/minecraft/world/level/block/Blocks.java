// Stand-in de Minecraft : les blocs du jeu dont le mod (et le sol du monde) se sert.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registers seven blocks, most as plain Block, so gravel does not fall and farmland and pointed
 * dripstone lack Minecraft's block behaviour.
 */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = inscrire("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block LIGHT = inscrire("light", new LightBlock(BlockBehaviour.Properties.of().replaceable()));
    public static final Block SMOOTH_STONE = inscrire("smooth_stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block GRAVEL = inscrire("gravel", new Block(BlockBehaviour.Properties.of().sound(SoundType.GRAVEL)));
    public static final Block FARMLAND = inscrire("farmland", new Block(BlockBehaviour.Properties.of().sound(SoundType.GRAVEL)));
    public static final Block DIRT_PATH = inscrire("dirt_path", new Block(BlockBehaviour.Properties.of().sound(SoundType.GRASS)));
    public static final Block POINTED_DRIPSTONE = inscrire("pointed_dripstone", new Block(BlockBehaviour.Properties.of()));

    private static Block inscrire(String nom, Block bloc) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(nom), bloc);
    }
}
