// Stand-in de Minecraft : les textures inscrites, par adresse.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * getTexture gives null for an address never registered, unlike Minecraft, which creates and
 * registers a texture for it.
 */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation adresse, AbstractTexture texture) {
        AbstractTexture avant = textures.put(adresse, texture);
        if (avant != null && avant != texture) avant.close();
    }

    @Nullable
    public AbstractTexture getTexture(ResourceLocation adresse) {
        return textures.get(adresse);
    }

    public void release(ResourceLocation adresse) {
        AbstractTexture texture = textures.remove(adresse);
        if (texture != null) texture.close();
    }
}
