// Stand-in de Minecraft : où un objet est montré (ici, fixé sur un modèle).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
