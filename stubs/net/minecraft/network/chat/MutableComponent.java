// Stand-in de Minecraft : un texte qui garde sa clé, ses arguments et ses styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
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
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(@Nullable String texte, @Nullable String cle, Object[] arguments) {
        this.texte = texte;
        this.cle = cle;
        this.arguments = arguments;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copie = new MutableComponent(texte, cle, arguments);
        copie.styles.addAll(styles);
        return copie;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        styles.add(style);
        return this;
    }

    /** La clé de traduction, nulle pour un texte littéral. */
    @Nullable
    public String getKey() {
        return cle;
    }

    public Object[] getArgs() {
        return arguments;
    }

    public List<ChatFormatting> getStyles() {
        return styles;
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
