// Stand-in de Minecraft : un nuanceur ; rien ne se dessine ici.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
