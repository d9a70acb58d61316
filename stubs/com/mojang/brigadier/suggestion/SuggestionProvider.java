// Stand-in de Brigadier : ce qui propose les valeurs d'un argument pendant la saisie.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.concurrent.CompletableFuture;

@FunctionalInterface
public interface SuggestionProvider<S> {
    CompletableFuture<Suggestions> getSuggestions(CommandContext<S> contexte, SuggestionsBuilder builder)
            throws CommandSyntaxException;
}
