// Stand-in de Minecraft : les catégories de sons.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, NEUTRAL
}
