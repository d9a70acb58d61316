// Stand-in de Minecraft : propose des textes pour le mot en cours (rien ne les demande ici).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> textes, SuggestionsBuilder constructeur) {
        return constructeur.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> textes, SuggestionsBuilder constructeur) {
        return constructeur.buildFuture();
    }
}
