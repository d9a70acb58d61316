// Stand-in de Minecraft : les couleurs et styles de texte.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, GREEN, RED, GOLD
}
