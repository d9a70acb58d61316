// Stand-in de Minecraft : une texture chargée ; rien ne part vers la carte graphique.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
