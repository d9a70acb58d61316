// Stand-in de Minecraft : les morceaux d'état de rendu (nuanceur, carte de lumière, texture) ; de simples noms ici.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final ShaderStateShard RENDERTYPE_CUTOUT_SHADER = new ShaderStateShard();
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard();

    protected final String name;

    /**
     * The setup and clear runnables are ignored here, whereas Minecraft keeps and runs them.
     */
    public RenderStateShard(String name, Runnable avant, Runnable apres) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    protected static class ShaderStateShard {
    }

    protected static class LightmapStateShard {
    }

    protected static class TextureStateShard {
        final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean flou, boolean mipmap) {
            this.texture = texture;
        }
    }
}
