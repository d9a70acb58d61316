// Stand-in de Minecraft : une pièce d'un modèle d'entité et ses angles.
package net.minecraft.client.model.geom;

public final class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;

    public void copyFrom(ModelPart autre) {
        xRot = autre.xRot;
        yRot = autre.yRot;
        zRot = autre.zRot;
    }
}
