// Stand-in de Brigadier : l'arbre des commandes, qui lit une ligne, lance sa commande et propose la suite.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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

    /** Les textes proposés pour le dernier mot de la ligne (vide après une espace finale). */
    public List<String> getCompletionSuggestions(String ligne, S source) {
        Set<String> textes = new LinkedHashSet<>();
        proposer(racine, ligne, 0, source, new HashMap<>(), textes);
        return List.copyOf(textes);
    }

    private Command<S> trouver(ArgumentBuilder<S, ?> noeud, String ligne, int debut, S source,
                               Map<String, Object> arguments) throws CommandSyntaxException {
        if (debut == ligne.length() && noeud != racine) {
            if (noeud.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + ligne);
            return noeud.getCommand();
        }
        CommandSyntaxException erreur = null;
        for (ArgumentBuilder<S, ?> enfant : visibles(noeud, source)) {
            int fin = fin(enfant, ligne, debut);
            String mot = ligne.substring(debut, fin);
            int suite = Math.min(fin + 1, ligne.length());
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

    @SuppressWarnings("unchecked")
    private void proposer(ArgumentBuilder<S, ?> noeud, String ligne, int debut, S source,
                          Map<String, Object> arguments, Set<String> textes) {
        for (ArgumentBuilder<S, ?> enfant : visibles(noeud, source)) {
            int fin = fin(enfant, ligne, debut);
            String mot = ligne.substring(debut, fin);
            try {
                if (fin == ligne.length()) {
                    // Le mot en cours de saisie : on propose.
                    if (enfant instanceof LiteralArgumentBuilder<?> litteral) {
                        if (litteral.getLiteral().toLowerCase(Locale.ROOT).startsWith(mot.toLowerCase(Locale.ROOT)))
                            textes.add(litteral.getLiteral());
                    } else {
                        SuggestionProvider<S> fournisseur = (SuggestionProvider<S>) ((RequiredArgumentBuilder<?, ?>) enfant).getSuggestionsProvider();
                        if (fournisseur != null)
                            textes.addAll(fournisseur.getSuggestions(new CommandContext<>(source, new HashMap<>(arguments)),
                                    new SuggestionsBuilder(ligne, debut)).join().getList());
                    }
                } else if (enfant instanceof LiteralArgumentBuilder<?> litteral) {
                    if (litteral.getLiteral().equals(mot)) proposer(enfant, ligne, fin + 1, source, arguments, textes);
                } else {
                    RequiredArgumentBuilder<?, ?> argument = (RequiredArgumentBuilder<?, ?>) enfant;
                    arguments.put(argument.getName(), argument.getType().parse(mot));
                    proposer(enfant, ligne, fin + 1, source, arguments, textes);
                }
            } catch (CommandSyntaxException e) {
                // Un mot refusé n'ouvre aucune branche.
            }
        }
    }

    /** Les enfants que la source a le droit de voir, mots-clés d'abord. */
    private List<ArgumentBuilder<S, ?>> visibles(ArgumentBuilder<S, ?> noeud, S source) {
        return noeud.getArguments().stream().filter(enfant -> enfant.getRequirement().test(source))
                .sorted((a, b) -> Boolean.compare(!(a instanceof LiteralArgumentBuilder<?>), !(b instanceof LiteralArgumentBuilder<?>)))
                .toList();
    }

    /** Où finit le mot qui commence à debut : à l'espace suivante, ou en fin de ligne pour un argument « reste ». */
    private int fin(ArgumentBuilder<S, ?> enfant, String ligne, int debut) {
        int espace = ligne.indexOf(' ', debut);
        boolean reste = enfant instanceof RequiredArgumentBuilder<?, ?> argument && argument.getType().greedy();
        return reste || espace < 0 ? ligne.length() : espace;
    }
}
