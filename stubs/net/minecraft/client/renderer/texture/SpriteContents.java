// Stand-in de Minecraft : le contenu d'une image d'atlas (son nom).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation nom;

    public SpriteContents(ResourceLocation nom) {
        this.nom = nom;
    }

    public ResourceLocation name() {
        return nom;
    }
}
