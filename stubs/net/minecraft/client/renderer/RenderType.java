// Stand-in de Minecraft : une façon de dessiner (type de rendu), désignée par son nom (et sa texture) ; rien ne se dessine ici.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int taille, boolean voisinage, boolean tri,
                      Runnable avant, Runnable apres) {
        super(name, avant, apres);
    }

    private static RenderType nomme(String nom) {
        return new RenderType(nom, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
    }

    public static RenderType create(String nom, VertexFormat format, VertexFormat.Mode mode, int taille, boolean voisinage,
                                    boolean tri, CompositeState etat) {
        // Only the name and texture are kept; format, mode, buffer size and the other shard states
        // are dropped, whereas Minecraft keeps them in the render type.
        return nomme(etat.texture == null ? nom : nom + " " + etat.texture);
    }

    /**
     * This builds a new instance on every call, whereas Minecraft returns one shared constant.
     */
    public static RenderType cutout() {
        return nomme("cutout");
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return nomme("entity_translucent " + texture);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return nomme("entity_translucent_emissive " + texture);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return nomme("eyes " + texture);
    }

    public static RenderType textBackground() {
        return nomme("text_background");
    }

    public static RenderType guiGhostRecipeOverlay() {
        return nomme("gui_ghost_recipe_overlay");
    }

    protected static final class CompositeState {
        private ResourceLocation texture;

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final CompositeState etat = new CompositeState();

            public Builder setLightmapState(LightmapStateShard lumiere) {
                return this;
            }

            public Builder setShaderState(ShaderStateShard nuanceur) {
                return this;
            }

            public Builder setTextureState(TextureStateShard texture) {
                etat.texture = texture.texture;
                return this;
            }

            public CompositeState createCompositeState(boolean contour) {
                return etat;
            }
        }
    }
}
