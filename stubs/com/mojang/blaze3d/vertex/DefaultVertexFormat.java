// Stand-in de Minecraft : les formats de sommets dont le mod se sert.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}

    public static final VertexFormat BLOCK = new VertexFormat();
    public static final VertexFormat POSITION_TEX = new VertexFormat();
}
