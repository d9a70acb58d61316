// Stand-in de Minecraft : les modes de jeu.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE
}
