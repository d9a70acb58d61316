// Stand-in de Minecraft : le rendu du jeu : sa caméra et le champ de vision de la dernière image.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();
    /** Le champ de vision de la dernière image, après ViewportEvent.ComputeFov. */
    public double champ;

    public Camera getMainCamera() {
        return camera;
    }

    public static ShaderInstance getPositionTexShader() {
        return null;
    }
}
