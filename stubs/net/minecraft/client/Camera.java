// Stand-in de Minecraft : la caméra d'une image : sa position, ses angles (lacet, tangage, roulis) et le recul
// de la vue décrochée.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float tangage;
    private float roulis;
    private final Quaternionf rotation = new Quaternionf();
    /** Le recul de la vue décrochée (après CalculateDetachedCameraDistanceEvent), 0 en première personne. */
    public float recul;

    /** Pose la caméra ; le lacet 0 regarde vers +Z, un tangage positif regarde vers le bas. */
    public void placer(Vec3 position, float lacet, float tangage, float roulis) {
        this.position = position;
        this.tangage = tangage;
        this.roulis = roulis;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(lacet), -(float) Math.toRadians(tangage),
                -(float) Math.toRadians(roulis));
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getXRot() {
        return tangage;
    }

    public float getRoll() {
        return roulis;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLookVector() {
        return rotation.transform(new Vector3f(0.0F, 0.0F, -1.0F));
    }

    public Vector3f getUpVector() {
        return rotation.transform(new Vector3f(0.0F, 1.0F, 0.0F));
    }

    public Vector3f getLeftVector() {
        return rotation.transform(new Vector3f(-1.0F, 0.0F, 0.0F));
    }
}
