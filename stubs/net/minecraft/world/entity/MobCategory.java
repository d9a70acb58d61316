// Stand-in de Minecraft : la catégorie d'apparition d'une créature.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
