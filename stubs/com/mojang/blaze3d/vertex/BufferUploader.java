// Stand-in de Minecraft : l'envoi d'un maillage à la carte graphique ; rien ne se dessine ici.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {}

    public static void drawWithShader(MeshData maillage) {
    }
}
