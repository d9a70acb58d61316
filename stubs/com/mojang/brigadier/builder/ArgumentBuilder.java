// Stand-in de Brigadier : un nœud de l'arbre des commandes (enfants, condition, action), qui sert aussi d'arbre.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final Map<String, ArgumentBuilder<S, ?>> enfants = new LinkedHashMap<>();
    private Predicate<S> condition = source -> true;
    private Command<S> commande;

    abstract String nom();

    /** Ajoute un enfant ; s'il y en a déjà un du même nom, les deux arbres sont fusionnés. */
    public T then(ArgumentBuilder<S, ?> enfant) {
        ArgumentBuilder<S, ?> deja = enfants.putIfAbsent(enfant.nom(), enfant);
        if (deja != null && deja != enfant) {
            if (enfant.commande != null) deja.commande = enfant.commande;
            enfant.enfants.values().forEach(deja::then);
        }
        return moi();
    }

    /** Une source qui ne passe pas la condition ne voit pas cette branche. */
    public T requires(Predicate<S> condition) {
        this.condition = condition;
        return moi();
    }

    public T executes(Command<S> commande) {
        this.commande = commande;
        return moi();
    }

    public Command<S> getCommand() {
        return commande;
    }

    public Predicate<S> getRequirement() {
        return condition;
    }

    public Collection<ArgumentBuilder<S, ?>> getArguments() {
        return enfants.values();
    }

    @SuppressWarnings("unchecked")
    private T moi() {
        return (T) this;
    }
}
