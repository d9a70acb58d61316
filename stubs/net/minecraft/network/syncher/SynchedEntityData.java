// Stand-in de Minecraft : les données synchronisées d'une entité ; set garde l'objet donné et prévient l'entité.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** Le prochain rang libre de chaque classe d'entité ; une sous-classe commence après sa mère. */
    private static final Map<Class<?>, Integer> RANGS = new HashMap<>();

    private final Entity entite;
    private final Object[] valeurs;

    private SynchedEntityData(Entity entite, Object[] valeurs) {
        this.entite = entite;
        this.valeurs = valeurs;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> classe, EntityDataSerializer<T> genre) {
        int rang = RANGS.containsKey(classe) ? RANGS.get(classe) : premierLibre(classe.getSuperclass());
        RANGS.put(classe, rang + 1);
        return genre.createAccessor(rang);
    }

    private static int premierLibre(Class<?> classe) {
        for (Class<?> c = classe; c != null; c = c.getSuperclass()) {
            if (RANGS.containsKey(c)) return RANGS.get(c);
        }
        return 0;
    }

    public <T> T get(EntityDataAccessor<T> cle) {
        @SuppressWarnings("unchecked") T v = (T) valeurs[cle.id()];
        return v;
    }

    public <T> void set(EntityDataAccessor<T> cle, T valeur) {
        if (!Objects.equals(valeur, valeurs[cle.id()])) {
            valeurs[cle.id()] = valeur;
            entite.onSyncedDataUpdated(cle);
        }
    }

    public static class Builder {
        private final Entity entite;
        private final Map<Integer, Object> valeurs = new HashMap<>();

        public Builder(Entity entite) {
            this.entite = entite;
        }

        public <T> Builder define(EntityDataAccessor<T> cle, T valeur) {
            if (valeurs.putIfAbsent(cle.id(), valeur) != null) throw new IllegalArgumentException("Duplicate id value for " + cle.id());
            return this;
        }

        public SynchedEntityData build() {
            Object[] tableau = new Object[valeurs.keySet().stream().mapToInt(i -> i + 1).max().orElse(0)];
            valeurs.forEach((i, v) -> tableau[i] = v);
            return new SynchedEntityData(entite, tableau);
        }
    }
}
