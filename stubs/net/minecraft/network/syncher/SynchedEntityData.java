// Stand-in de Minecraft : les données synchronisées d'une entité ; set garde l'objet donné, prévient l'entité et note la
// donnée changée, que le client recevra.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** Le prochain rang libre de chaque classe d'entité ; une sous-classe commence après sa mère. */
    private static final Map<Class<?>, Integer> RANGS = new HashMap<>();

    private final Entity entite;
    private final EntityDataAccessor<?>[] cles;
    private final Object[] valeurs;
    private final boolean[] changees;

    private SynchedEntityData(Entity entite, EntityDataAccessor<?>[] cles, Object[] valeurs) {
        this.entite = entite;
        this.cles = cles;
        this.valeurs = valeurs;
        this.changees = new boolean[valeurs.length];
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
            changees[cle.id()] = true;
            entite.onSyncedDataUpdated(cle);
        }
    }

    /** Les clés de toutes les données (pour une copie neuve), ou des seules données changées depuis le dernier appel. */
    public List<EntityDataAccessor<?>> prendre(boolean toutes) {
        List<EntityDataAccessor<?>> prises = new ArrayList<>();
        for (int i = 0; i < cles.length; i++) {
            if (cles[i] != null && (toutes || changees[i])) prises.add(cles[i]);
            changees[i] = false;
        }
        return prises;
    }

    /** Côté client : la valeur reçue du serveur est gardée et l'entité prévenue. */
    public <T> void recevoir(EntityDataAccessor<T> cle, T valeur) {
        valeurs[cle.id()] = valeur;
        entite.onSyncedDataUpdated(cle);
    }

    public static class Builder {
        private final Entity entite;
        private final Map<Integer, Object> valeurs = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> cles = new HashMap<>();

        public Builder(Entity entite) {
            this.entite = entite;
        }

        public <T> Builder define(EntityDataAccessor<T> cle, T valeur) {
            if (valeurs.putIfAbsent(cle.id(), valeur) != null) throw new IllegalArgumentException("Duplicate id value for " + cle.id());
            cles.put(cle.id(), cle);
            return this;
        }

        public SynchedEntityData build() {
            Object[] tableau = new Object[valeurs.keySet().stream().mapToInt(i -> i + 1).max().orElse(0)];
            EntityDataAccessor<?>[] lesCles = new EntityDataAccessor<?>[tableau.length];
            valeurs.forEach((i, v) -> tableau[i] = v);
            cles.forEach((i, c) -> lesCles[i] = c);
            return new SynchedEntityData(entite, lesCles, tableau);
        }
    }
}
