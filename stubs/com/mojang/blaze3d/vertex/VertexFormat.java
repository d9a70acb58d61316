// Stand-in de Minecraft : un format de sommets (nom seul ; rien ne se dessine).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS
    }
}
