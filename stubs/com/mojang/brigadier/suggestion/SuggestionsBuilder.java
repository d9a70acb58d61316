// Stand-in de Brigadier : ce qui rassemble les suggestions pour le mot en cours (rien ne les demande ici).
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions());
    }
}
