// Stand-in de Minecraft : la façon de dessiner un bloc (rien n'est dessiné ici).
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
