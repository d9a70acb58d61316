// Stand-in de Minecraft : une propriété d'état de bloc, son nom et ses valeurs possibles.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String nom;
    private final List<T> valeurs;

    protected Property(String nom, List<T> valeurs) {
        this.nom = nom;
        this.valeurs = List.copyOf(valeurs);
    }

    public String getName() {
        return nom;
    }

    public Collection<T> getPossibleValues() {
        return valeurs;
    }

    /** Le nom d'une valeur, tel que les données l'écrivent. */
    public String getName(T valeur) {
        return valeur.toString();
    }

    @Override
    public String toString() {
        return nom;
    }
}
