// Stand-in de Minecraft : une transformation de modèle, tenue par sa vraie matrice (JOML).
package com.mojang.math;

import org.joml.Matrix4f;

public final class Transformation {
    private final Matrix4f matrice;

    public Transformation(Matrix4f matrice) {
        this.matrice = matrice;
    }

    public Matrix4f getMatrix() {
        return new Matrix4f(matrice);
    }
}
