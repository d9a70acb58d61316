// Stand-in de Minecraft : le rendu d'un type d'entité ; celui de base ne dessine rien (pas d'étiquette de nom).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;

    protected EntityRenderer(EntityRendererProvider.Context contexte) {
        entityRenderDispatcher = contexte.getEntityRenderDispatcher();
        font = contexte.getFont();
    }

    public abstract ResourceLocation getTextureLocation(T entite);

    public void render(T entite, float lacet, float partialTick, PoseStack pose, MultiBufferSource tampons, int lumiere) {
    }

    public Font getFont() {
        return font;
    }
}
