// Stand-in de DataFixerUpper : un codec lit une valeur depuis du JSON (gson) et l'y écrit.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import com.google.gson.JsonObject;

/**
 * Reads and writes only gson JSON elements, whereas DataFixerUpper's Codec decodes and encodes
 * through any DynamicOps it is given.
 */
public interface Codec<A> {
    DataResult<A> parse(JsonElement entree);

    DataResult<JsonElement> encodeStart(A valeur);

    /**
     * Booleans are refused here, whereas DataFixerUpper's JSON ops read true as 1 and false as 0.
     */
    Codec<Integer> INT = de(
            json -> json instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsInt())
                    : DataResult.error(() -> "Not a number: " + json),
            n -> DataResult.success(new JsonPrimitive(n)));

    /**
     * Numbers are refused here, whereas DataFixerUpper's JSON ops also accept a number and return
     * its text.
     */
    Codec<String> STRING = de(
            json -> json instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString())
                    : DataResult.error(() -> "Not a string: " + json),
            s -> DataResult.success(new JsonPrimitive(s)));

    /** Le champ nom d'un objet JSON ; absent, c'est une erreur. */
    default MapCodec<A> fieldOf(String nom) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject objet) {
                return objet.has(nom) ? codec.parse(objet.get(nom)).sous("Field '" + nom + "'")
                        : DataResult.error(() -> "No key '" + nom + "'");
            }

            @Override
            public void encode(A valeur, JsonObject objet) {
                // A failed encoding goes to getOrThrow here, whereas DataFixerUpper's field
                // encoding records the error in its result.
                objet.add(nom, codec.encodeStart(valeur).sous("Field '" + nom + "'").getOrThrow());
            }
        };
    }

    /** Le champ nom, ou defaut s'il est absent ; la valeur par défaut n'est pas écrite. */
    default MapCodec<A> optionalFieldOf(String nom, A defaut) {
        MapCodec<A> champ = fieldOf(nom);
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject objet) {
                return objet.has(nom) ? champ.decode(objet) : DataResult.success(defaut);
            }

            @Override
            public void encode(A valeur, JsonObject objet) {
                if (!Objects.equals(valeur, defaut)) champ.encode(valeur, objet);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return de(json -> {
            if (!(json instanceof JsonArray tableau)) return DataResult.error(() -> "Not a list: " + json);
            DataResult<List<A>> liste = DataResult.success(new ArrayList<>());
            for (int i = 0; i < tableau.size(); i++) {
                int rang = i;
                liste = liste.flatMap(l -> parse(tableau.get(rang)).sous("Element " + rang).map(a -> { l.add(a); return l; }));
            }
            return liste;
        }, liste -> {
            DataResult<JsonArray> tableau = DataResult.success(new JsonArray());
            for (A a : liste)
                tableau = tableau.flatMap(t -> encodeStart(a).map(j -> { t.add(j); return t; }));
            return tableau.map(t -> t);
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> vers, Function<? super B, ? extends A> depuis) {
        return de(json -> parse(json).map(vers), b -> encodeStart(depuis.apply(b)));
    }

    /** Comme xmap, mais la lecture peut échouer (un nom inconnu, par exemple). */
    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> vers,
                                      Function<? super B, ? extends A> depuis) {
        return de(json -> parse(json).flatMap(a -> vers.apply(a).<B>map(b -> b)), b -> encodeStart(depuis.apply(b)));
    }

    private static <A> Codec<A> de(Function<JsonElement, DataResult<A>> lire, Function<A, DataResult<JsonElement>> ecrire) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(JsonElement entree) {
                return lire.apply(entree);
            }

            @Override
            public DataResult<JsonElement> encodeStart(A valeur) {
                return ecrire.apply(valeur);
            }
        };
    }
}
