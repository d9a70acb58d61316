// Stand-in de Brigadier : l'arbre des commandes, qui lit une ligne et lance sa commande.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> racine = LiteralArgumentBuilder.literal("");

    /** Ajoute un arbre ; deux racines du même nom (« moto ») sont fusionnées. */
    public void register(LiteralArgumentBuilder<S> commande) {
        racine.then(commande);
    }

    /** Lit la ligne (sans « / ») pour cette source et lance la commande trouvée ; rend ce qu'elle rend. */
    public int execute(String ligne, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        return trouver(racine, ligne, 0, source, arguments).run(new CommandContext<>(source, arguments));
    }

    private Command<S> trouver(ArgumentBuilder<S, ?> noeud, String ligne, int debut, S source,
                               Map<String, Object> arguments) throws CommandSyntaxException {
        if (debut == ligne.length() && noeud != racine) {
            if (noeud.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + ligne);
            return noeud.getCommand();
        }
        CommandSyntaxException erreur = null;
        // Le mot qui commence à debut finit à l'espace suivante, ou en fin de ligne.
        int espace = ligne.indexOf(' ', debut);
        int fin = espace < 0 ? ligne.length() : espace;
        String mot = ligne.substring(debut, fin);
        int suite = Math.min(fin + 1, ligne.length());
        for (ArgumentBuilder<S, ?> enfant : visibles(noeud, source)) {
            if (enfant instanceof LiteralArgumentBuilder<?> litteral) {
                // Un mot-clé reconnu l'emporte, comme dans le jeu : pas de retour en arrière.
                if (litteral.getLiteral().equals(mot)) return trouver(enfant, ligne, suite, source, arguments);
                continue;
            }
            RequiredArgumentBuilder<?, ?> argument = (RequiredArgumentBuilder<?, ?>) enfant;
            try {
                arguments.put(argument.getName(), argument.getType().parse(mot));
                return trouver(enfant, ligne, suite, source, arguments);
            } catch (CommandSyntaxException e) {
                if (erreur == null) erreur = e;
            }
        }
        if (erreur != null) throw erreur;
        throw new CommandSyntaxException(noeud == racine ? "Unknown command: " + ligne
                : "Incorrect argument for command: " + ligne.substring(debut));
    }

    /** Les enfants que la source a le droit de voir, mots-clés d'abord. */
    private List<ArgumentBuilder<S, ?>> visibles(ArgumentBuilder<S, ?> noeud, S source) {
        return noeud.getArguments().stream().filter(enfant -> enfant.getRequirement().test(source))
                .sorted((a, b) -> Boolean.compare(!(a instanceof LiteralArgumentBuilder<?>), !(b instanceof LiteralArgumentBuilder<?>)))
                .toList();
    }
}
