// Stand-in de Minecraft : les types de rendu des feuilles de textures.
package net.minecraft.client.renderer;

public final class Sheets {
    private Sheets() {}

    public static RenderType cutoutBlockSheet() {
        return RenderType.cutout();
    }
}
