// Stand-in de Minecraft : la texture de recouvrement (rougeoiement des coups) ; seule sa valeur neutre sert.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}

    public static final int NO_OVERLAY = 10 << 16;
}
