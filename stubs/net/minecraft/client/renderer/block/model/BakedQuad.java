// Stand-in de Minecraft : une face d'un modèle cuit (sommets tassés en entiers, texture, direction).
package net.minecraft.client.renderer.block.model;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] sommets;
    private final int teinte;
    @Nullable
    private final Direction direction;
    private final TextureAtlasSprite sprite;
    private final boolean ombre;

    public BakedQuad(int[] sommets, int teinte, @Nullable Direction direction, TextureAtlasSprite sprite, boolean ombre) {
        this.sommets = sommets;
        this.teinte = teinte;
        this.direction = direction;
        this.sprite = sprite;
        this.ombre = ombre;
    }

    public int[] getVertices() {
        return sommets;
    }

    public int getTintIndex() {
        return teinte;
    }

    @Nullable
    public Direction getDirection() {
        return direction;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    public boolean isShade() {
        return ombre;
    }
}
