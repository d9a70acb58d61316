// Stand-in de Minecraft : une image rangée dans un atlas, avec ses bornes d'UV.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/**
 * UV bounds come straight from the constructor, unlike Minecraft, which derives them from the
 * sprite's place in the atlas.
 */
public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final SpriteContents contenu;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation atlas, SpriteContents contenu, float u0, float u1, float v0, float v1) {
        this.atlas = atlas;
        this.contenu = contenu;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public ResourceLocation atlasLocation() {
        return atlas;
    }

    public SpriteContents contents() {
        return contenu;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    public float getU(float part) {
        return u0 + (u1 - u0) * part;
    }

    public float getV(float part) {
        return v0 + (v1 - v0) * part;
    }
}
