// Stand-in de Minecraft : un texte, littéral ou à traduire (clé et arguments), lu par getString().
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** Le texte tel qu'on le lit, traduit par la langue du mod (assets/<ns>/lang/en_us.json). */
    @Override
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String texte) {
        return new MutableComponent(texte, null, new Object[0]);
    }

    static MutableComponent translatable(String cle) {
        return new MutableComponent(null, cle, new Object[0]);
    }

    static MutableComponent translatable(String cle, Object... arguments) {
        return new MutableComponent(null, cle, arguments);
    }
}
