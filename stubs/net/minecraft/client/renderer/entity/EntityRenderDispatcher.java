// Stand-in de Minecraft : les rendus des entités, par type, et la caméra qu'ils regardent.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Camera camera;
    /** Les rendus faits par les fabriques inscrites (EntityRenderersEvent.RegisterRenderers). */
    public final Map<EntityType<?>, EntityRenderer<?>> rendus = new HashMap<>();

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entite) {
        return (EntityRenderer<? super T>) rendus.get(entite.getType());
    }

    public double distanceToSqr(Entity entite) {
        return camera.getPosition().distanceToSqr(entite.position());
    }

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    /** Le rendu de l'entité, décalé de (x, y, z) par rapport à la pose ; rien si son type n'a pas de rendu. */
    public <E extends Entity> void render(E entite, double x, double y, double z, float lacet, float partialTick, PoseStack pose,
                                          MultiBufferSource tampons, int lumiere) {
        EntityRenderer<? super E> rendu = getRenderer(entite);
        if (rendu == null) return;
        pose.pushPose();
        pose.translate(x, y, z);
        rendu.render(entite, lacet, partialTick, pose, tampons, lumiere);
        pose.popPose();
    }
}
