// Stand-in de Minecraft : le rendu du monde ; ici seulement la lumière d'une case (le plein ciel, sans éclairage de bloc).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public final class LevelRenderer {
    private LevelRenderer() {}

    public static int getLightColor(BlockGetter monde, BlockPos ou) {
        return LightTexture.pack(0, 15);
    }
}
