// Stand-in de Minecraft : la cible de rendu de la fenêtre ; seulement sa taille.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
