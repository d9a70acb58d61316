// Stand-in de Brigadier : la lecture d'un argument depuis son mot (ou le reste de la ligne).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String mot) throws CommandSyntaxException;

    /** Vrai si l'argument prend tout le reste de la ligne, espaces compris. */
    default boolean greedy() {
        return false;
    }
}
