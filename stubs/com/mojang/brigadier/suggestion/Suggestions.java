// Stand-in de Brigadier : les textes proposés pour le mot en cours de saisie.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> textes;

    Suggestions(List<String> textes) {
        this.textes = List.copyOf(textes);
    }

    /** Les textes proposés, dans l'ordre où ils ont été ajoutés. */
    public List<String> getList() {
        return textes;
    }
}
