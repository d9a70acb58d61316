// Stand-in de Minecraft : un texte mis en forme, qu'on lit par getString().
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
