// Stand-in de Minecraft : les difficultés.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL
}
