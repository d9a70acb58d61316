// Stand-in de Brigadier : rassemble les suggestions pour le mot en cours, qui commence à start.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> textes = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** Le début déjà tapé du mot à compléter. */
    public String getRemaining() {
        return input.substring(start);
    }

    public String getRemainingLowerCase() {
        return getRemaining().toLowerCase(Locale.ROOT);
    }

    public SuggestionsBuilder suggest(String texte) {
        textes.add(texte);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(textes);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
