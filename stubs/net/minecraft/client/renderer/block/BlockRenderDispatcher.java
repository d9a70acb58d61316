// Stand-in de Minecraft : le rendu des blocs ; il donne le rendu de modèles, inerte.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modeles = new ModelBlockRenderer();

    public ModelBlockRenderer getModelRenderer() {
        return modeles;
    }
}
