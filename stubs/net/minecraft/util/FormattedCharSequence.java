// Stand-in de Minecraft : un morceau de texte prêt à dessiner (une ligne coupée par la police).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Le texte du morceau. */
    String texte();
}
