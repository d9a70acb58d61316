// Stand-in de Minecraft : un texte, littéral ou traduit avec ses arguments.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

import hote.Langue;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    @Nullable
    private final String texte;
    @Nullable
    private final String cle;
    private final Object[] arguments;

    MutableComponent(@Nullable String texte, @Nullable String cle, Object[] arguments) {
        this.texte = texte;
        this.cle = cle;
        this.arguments = arguments;
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(texte, cle, arguments);
    }

    /**
     * Ignores the style here; the game's version applies it to this component.
     */
    public MutableComponent withStyle(ChatFormatting style) {
        return this;
    }

    @Override
    public String getString() {
        if (cle == null) return texte;
        Matcher m = FORMAT.matcher(Langue.traduire(cle));
        StringBuilder sortie = new StringBuilder();
        int rang = 0;
        while (m.find()) {
            String remplace;
            if ("%".equals(m.group(2))) remplace = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : rang++;
                Object a = i < arguments.length ? arguments[i] : "";
                remplace = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sortie, Matcher.quoteReplacement(remplace));
        }
        return m.appendTail(sortie).toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
