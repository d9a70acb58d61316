// Stand-in de DataFixerUpper : un codec qui lit et écrit des champs d'un objet JSON (gson).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject objet);

    /** Écrit les champs dans objet ; une valeur impossible à écrire lève IllegalStateException avec le message. */
    public abstract void encode(A valeur, JsonObject objet);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> lecteur) {
        return RecordCodecBuilder.of(lecteur, this);
    }

    /** Le même codec, sur un objet JSON entier. */
    public Codec<A> codec() {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(JsonElement entree) {
                return entree instanceof JsonObject objet ? decode(objet) : DataResult.error(() -> "Not a JSON object: " + entree);
            }

            @Override
            public DataResult<JsonElement> encodeStart(A valeur) {
                JsonObject objet = new JsonObject();
                try {
                    encode(valeur, objet);
                    return DataResult.success(objet);
                } catch (IllegalStateException e) {
                    return DataResult.error(e::getMessage);
                }
            }
        };
    }

    /** Aucun champ : la valeur est toujours celle du fournisseur (Block.simpleCodec). */
    public static <A> MapCodec<A> unit(Supplier<A> valeur) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject objet) {
                return DataResult.success(valeur.get());
            }

            @Override
            public void encode(A a, JsonObject objet) {
            }
        };
    }
}
