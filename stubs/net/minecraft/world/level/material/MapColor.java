// Stand-in de Minecraft : la couleur d'un bloc sur les cartes.
package net.minecraft.world.level.material;

public final class MapColor {
    private MapColor() {}

    public static final MapColor METAL = new MapColor();
    public static final MapColor COLOR_YELLOW = new MapColor();
}
