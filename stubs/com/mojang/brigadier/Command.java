// Stand-in de Brigadier : l'action d'une commande, appelée avec son contexte.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /** 1 pour un succès, 0 pour un refus (l'usage du mod). */
    int run(CommandContext<S> contexte) throws CommandSyntaxException;
}
