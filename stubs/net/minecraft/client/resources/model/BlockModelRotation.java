// Stand-in de Minecraft : les rotations d'un modèle de bloc par quarts de tour (vraies matrices, JOML).
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;

import org.joml.Matrix4f;

public final class BlockModelRotation {
    private final Transformation rotation;

    private BlockModelRotation(int x, int y) {
        rotation = new Transformation(new Matrix4f().rotationYXZ((float) Math.toRadians(-y), (float) Math.toRadians(-x), 0.0F));
    }

    public static BlockModelRotation by(int x, int y) {
        return new BlockModelRotation(x, y);
    }

    public Transformation getRotation() {
        return rotation;
    }
}
