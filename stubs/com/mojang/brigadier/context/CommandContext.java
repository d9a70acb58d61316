// Stand-in de Brigadier : la source d'une commande et ses arguments lus.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String nom, Class<V> classe) {
        Object valeur = arguments.get(nom);
        // A missing and a mistyped argument share one message here, whereas Brigadier words them
        // differently.
        if (!classe.isInstance(valeur))
            throw new IllegalArgumentException("No argument '" + nom + "' of type " + classe.getSimpleName());
        return classe.cast(valeur);
    }
}
