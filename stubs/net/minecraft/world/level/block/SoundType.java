// Stand-in de Minecraft : le jeu de sons d'un bloc, comparé par identité.
package net.minecraft.world.level.block;

/**
 * Holds empty marker instances with no volume, pitch or sound events, unlike Minecraft's
 * SoundType, so only identity comparisons mean anything.
 */
public final class SoundType {
    private SoundType() {}

    public static final SoundType STONE = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType GRASS = new SoundType();
    public static final SoundType GRAVEL = new SoundType();
    public static final SoundType SAND = new SoundType();
    public static final SoundType SNOW = new SoundType();
    public static final SoundType ROOTED_DIRT = new SoundType();
    public static final SoundType MUD = new SoundType();
    public static final SoundType MOSS = new SoundType();
    public static final SoundType MOSS_CARPET = new SoundType();
    public static final SoundType POWDER_SNOW = new SoundType();
    public static final SoundType SOUL_SAND = new SoundType();
    public static final SoundType SOUL_SOIL = new SoundType();
    public static final SoundType NYLIUM = new SoundType();
    public static final SoundType WET_GRASS = new SoundType();
    public static final SoundType CROP = new SoundType();
    public static final SoundType HARD_CROP = new SoundType();
    public static final SoundType SUSPICIOUS_SAND = new SoundType();
    public static final SoundType SUSPICIOUS_GRAVEL = new SoundType();
    public static final SoundType PACKED_MUD = new SoundType();
    public static final SoundType MUDDY_MANGROVE_ROOTS = new SoundType();
}
