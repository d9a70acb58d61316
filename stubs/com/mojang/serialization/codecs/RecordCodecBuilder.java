// Stand-in de DataFixerUpper : les codecs d'enregistrement, faits de champs (MapCodec + accesseur) et d'un constructeur.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

/** Un champ de O, de type F ; RecordCodecBuilder<O, O> est l'enregistrement entier. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> lecteur;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> lecteur, MapCodec<F> codec) {
        this.lecteur = lecteur;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> lecteur, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(lecteur, codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> construire) {
        RecordCodecBuilder<O, O> enregistrement = construire.apply(new Instance<>());
        return enregistrement.codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> construire) {
        return mapCodec(construire).codec();
    }

    public static final class Instance<O> {
        private Instance() {}

        /**
         * Only two-field groups exist here; DataFixerUpper's RecordCodecBuilder.Instance has group
         * overloads for many more fields.
         */
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
            return new P2<>(a, b);
        }
    }

    public static final class P2<O, T1, T2> {
        private final RecordCodecBuilder<O, T1> a;
        private final RecordCodecBuilder<O, T2> b;

        private P2(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
            this.a = a;
            this.b = b;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> f) {
            return enregistrement(v -> f.apply((T1) v[0], (T2) v[1]), a, b);
        }
    }

    /** Lit les champs dans l'ordre (le premier en échec fait échouer le tout) puis appelle le constructeur. */
    @SafeVarargs
    private static <O> RecordCodecBuilder<O, O> enregistrement(Function<Object[], O> constructeur,
                                                               RecordCodecBuilder<O, ?>... champs) {
        return of(Function.identity(), new MapCodec<>() {
            @Override
            public DataResult<O> decode(JsonObject objet) {
                Object[] valeurs = new Object[champs.length];
                for (int i = 0; i < champs.length; i++) {
                    DataResult<?> lu = champs[i].codec.decode(objet);
                    if (!lu.isSuccess()) return DataResult.error(lu.message()::get);
                    valeurs[i] = lu.getOrThrow();
                }
                return DataResult.success(constructeur.apply(valeurs));
            }

            @Override
            public void encode(O valeur, JsonObject objet) {
                for (RecordCodecBuilder<O, ?> champ : champs) ecrire(champ, valeur, objet);
            }
        });
    }

    private static <O, F> void ecrire(RecordCodecBuilder<O, F> champ, O valeur, JsonObject objet) {
        champ.codec.encode(champ.lecteur.apply(valeur), objet);
    }
}
