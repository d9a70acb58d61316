// Stand-in de Minecraft : propose les textes qui commencent par ce qui est tapé.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

/**
 * Only prefixes match here; Minecraft also matches after each underscore inside a suggestion.
 */
public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> textes, SuggestionsBuilder constructeur) {
        String tape = constructeur.getRemainingLowerCase();
        for (String t : textes) {
            if (t.toLowerCase(Locale.ROOT).startsWith(tape)) constructeur.suggest(t);
        }
        return constructeur.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> textes, SuggestionsBuilder constructeur) {
        return suggest(textes::iterator, constructeur);
    }
}
