// Stand-in de Minecraft : le jeu de sons d'un bloc, comparé par identité.
package net.minecraft.world.level.block;

public final class SoundType {
    private SoundType() {}

    public static final SoundType METAL = new SoundType();
    public static final SoundType GLASS = new SoundType();
}
