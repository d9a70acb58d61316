// Stand-in de Brigadier : l'argument texte d'un mot.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /** Un mot non vide fait de lettres, chiffres et _ - . + (comme dans le jeu : "#1E8F3A" est refusé). */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> contexte, String nom) {
        return contexte.getArgument(nom, String.class);
    }

    @Override
    public String parse(String mot) throws CommandSyntaxException {
        if (!mot.matches("[0-9A-Za-z_.+-]+")) throw new CommandSyntaxException("Invalid word: '" + mot + "'");
        return mot;
    }
}
