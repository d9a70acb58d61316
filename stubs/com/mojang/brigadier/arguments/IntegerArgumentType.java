// Stand-in de Brigadier : l'argument entier borné.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> contexte, String nom) {
        return contexte.getArgument(nom, Integer.class);
    }

    @Override
    public Integer parse(String mot) throws CommandSyntaxException {
        int valeur;
        try { valeur = Integer.parseInt(mot); }
        catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid integer: '" + mot + "'"); }
        // Both bounds share one message here, whereas Brigadier words too small and too large
        // separately.
        if (valeur < min || valeur > max)
            throw new CommandSyntaxException("Integer out of bounds [" + min + ", " + max + "]: " + valeur);
        return valeur;
    }
}
