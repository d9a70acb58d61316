// Stand-in de Brigadier : les arguments texte, un mot ou tout le reste de la ligne.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean reste;

    private StringArgumentType(boolean reste) {
        this.reste = reste;
    }

    /** Un mot non vide fait de lettres, chiffres et _ - . + (comme dans le jeu : "#1E8F3A" est refusé). */
    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> contexte, String nom) {
        return contexte.getArgument(nom, String.class);
    }

    @Override
    public String parse(String mot) throws CommandSyntaxException {
        if (!reste && !mot.matches("[0-9A-Za-z_.+-]+")) throw new CommandSyntaxException("Invalid word: '" + mot + "'");
        return mot;
    }

    @Override
    public boolean greedy() {
        return reste;
    }
}
