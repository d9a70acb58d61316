// Stand-in de DataFixerUpper : le résultat d'un décodage ou d'un encodage, une valeur ou un message d'erreur.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<A> {
    private final A valeur;
    private final String erreur;

    private DataResult(A valeur, String erreur) {
        this.valeur = valeur;
        this.erreur = erreur;
    }

    public static <A> DataResult<A> success(A valeur) {
        return new DataResult<>(valeur, null);
    }

    public static <A> DataResult<A> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    public boolean isSuccess() {
        return erreur == null;
    }

    public Optional<A> result() {
        return isSuccess() ? Optional.ofNullable(valeur) : Optional.empty();
    }

    /** Le message d'erreur, vide en cas de succès. */
    public Optional<String> message() {
        return Optional.ofNullable(erreur);
    }

    /** La valeur, ou IllegalStateException portant le message d'erreur. */
    public A getOrThrow() {
        if (!isSuccess()) throw new IllegalStateException(erreur);
        return valeur;
    }

    public <B> DataResult<B> map(Function<? super A, ? extends B> f) {
        return isSuccess() ? success(f.apply(valeur)) : new DataResult<>(null, erreur);
    }

    public <B> DataResult<B> flatMap(Function<? super A, ? extends DataResult<B>> f) {
        return isSuccess() ? f.apply(valeur) : new DataResult<>(null, erreur);
    }

    /** Même résultat, l'erreur précédée de l'endroit où elle est survenue (champ, rang). */
    DataResult<A> sous(String endroit) {
        return isSuccess() ? this : new DataResult<>(null, endroit + ": " + erreur);
    }
}
