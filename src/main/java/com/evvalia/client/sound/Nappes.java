package com.evvalia.client.sound;

import java.util.Map;

/**
 * Les gammes de clips d'échappement des engins, en DONNÉES : chaque clip est
 * joué en boucle avec sa hauteur (cf. {@link NappeSound}).
 *
 * <p>Une gamme est une liste de clips triés par régime natif, plus le régime
 * de ralenti, le rupteur et, s'il y en a un, le son d'extinction.</p>
 */
public final class Nappes {

    private Nappes() {}

    /** Un clip d'échappement : sa boucle, parfois sa boucle de décélération, et son régime natif. */
    public record Nappe(String son, String decel, float natif) {

        public Nappe(String son, float natif) {
            this(son, null, natif);
        }
    }

    /**
     * @param nappes   la gamme de clips (triés par régime natif croissant)
     * @param ralenti  le régime au ralenti
     * @param rupteur  le régime maximal
     */
    public record Jeu(
            java.util.List<Nappe> nappes, float ralenti, float rupteur,
            /** Le son d'extinction, s'il y en a un. */
            String extinction) {

        public Jeu(java.util.List<Nappe> nappes, float ralenti, float rupteur) {
            this(nappes, ralenti, rupteur, null);
        }

        /**
         * Convertit un régime relatif (ralenti jusqu'à 0.18, rupteur à 1) en
         * tr/min entre le ralenti et le rupteur.
         */
        public float trMin(float regime) {
            // Anything below 0.18 gives the idle speed. 1 gives the rev limiter. Values above 1
            // are not clamped and go past the limiter. Example for MONO450: 0.59 → t = 0.5 → 1800
            // + 0.5 × 8700 = 6150.
            float t = Math.max(0F, (regime - 0.18F) / 0.82F);
            return ralenti + t * (rupteur - ralenti);
        }
    }

    /** Trois clips : ralenti, mi-régime, haut ; rupteur à 10 000 tr/min. */
    private static final Jeu CRF450 = new Jeu(java.util.List.of(
            new Nappe("crf450_ralenti", 1806F),
            new Nappe("crf450_mi", 3753F),
            new Nappe("crf450_haut", 8000F)), 1800F, 10000F);

    /**
     * Le mono 450 : onze clips c00–c10, de 1116 à 11116 tr/min, rupteur à
     * 10 500 tr/min, et son extinction.
     */
    private static final Jeu MONO450 = new Jeu(java.util.List.of(
            m450(0, 1116F), m450(1, 2116F), m450(2, 3116F), m450(3, 4116F),
            m450(4, 5116F), m450(5, 6116F), m450(6, 7116F), m450(7, 8116F),
            m450(8, 9116F), m450(9, 10116F), m450(10, 11116F)), 1800F, 10500F, "extinction_450");

    /** Une nappe du mono 450 : boucle, décélération, natif. */
    private static Nappe m450(int rang, float natif) {
        // %02d gives "00" through "10", so the names run m450_c00 to m450_c10 and m450_d00 to
        // m450_d10.
        String n = String.format("%02d", rang);
        return new Nappe("m450_c" + n, "m450_d" + n, natif);
    }

    /** Le mono 250 : treize clips, rupteur à 12 500. */
    private static final Jeu MONO250 = jeu("m250", 1115F, 1000F, 13, 0F, 2000F, 12500F, "extinction_250");
    /** Le quad : sept clips, rupteur à 6800. */
    private static final Jeu QUAD = jeu("quad", 1000F, 1000F, 7, 0F, 1500F, 6800F, "extinction_quad");
    /** Le twin 700 : dix clips plus un clip plafond à 10 500, ralenti à 1300. */
    private static final Jeu TWIN700 = jeu("tw700", 1114F, 1000F, 10, 10500F, 1300F, 10000F, "extinction_twin700");
    /** Le boxer 1250 : huit clips plus un clip plafond à 9000, rupteur à 8500. */
    private static final Jeu BOXER1250 = jeu("bx1250", 1117F, 1000F, 8, 9000F, 1100F, 8500F, "extinction_boxer1250");
    /** Le mono 125 : neuf clips, rupteur à 8500. */
    private static final Jeu MONO125 = jeu("m125", 1000F, 1000F, 9, 0F, 1700F, 8500F, "extinction_125");

    /**
     * Une gamme régulière : {@code reguliers} clips à partir de {@code depart},
     * espacés de {@code pas}, plus un clip plafond si {@code plafond} est positif.
     */
    private static Jeu jeu(String prefixe, float depart, float pas, int reguliers,
                           float plafond, float ralenti, float rupteur, String extinction) {
        // Example TWIN700: clips tw700_c00 to c09 at 1114 to 10114, then ceiling clip tw700_c10 at
        // 10500. The ceiling must exceed the last regular clip to keep the range sorted.
        java.util.List<Nappe> nappes = new java.util.ArrayList<>();
        for (int rang = 0; rang < reguliers; rang++) {
            nappes.add(nappe(prefixe, rang, depart + rang * pas));
        }
        // A ceiling of zero or less adds no clip.
        if (plafond > 0F) {
            nappes.add(nappe(prefixe, reguliers, plafond));
        }
        // The stored list is an unmodifiable copy.
        return new Jeu(java.util.List.copyOf(nappes), ralenti, rupteur, extinction);
    }

    private static Nappe nappe(String prefixe, int rang, float natif) {
        String n = String.format("%02d", rang);
        return new Nappe(prefixe + "_c" + n, prefixe + "_d" + n, natif);
    }

    /** Préfixes des gammes et nombre de clips de chacune. */
    public static final Map<String, Integer> PREFIXES = Map.of(
            "m450", 11, "m250", 13, "quad", 7, "tw700", 11, "bx1250", 9, "m125", 9);

    /** Les sons d'extinction de toutes les gammes. */
    public static final java.util.List<String> EXTINCTIONS = java.util.List.of(
            "extinction_450", "extinction_250", "extinction_quad", "extinction_twin700",
            "extinction_boxer1250", "extinction_125");

    /** Les gammes, par ENGIN. */
    private static final Map<String, Jeu> PAR_ENGIN = Map.of(
            "dirtbike2", MONO450,
            "dirtbike", MONO250,
            "quad", QUAD,
            "trail1", TWIN700,
            "police", TWIN700,
            "trail2", BOXER1250,
            "police2", BOXER1250,
            "moto", MONO125,
            "scoot2", MONO125,
            "pizzascoot", MONO125);

    /** La gamme de l'engin, ou {@code null} s'il n'a pas de nappes. */
    public static Jeu pour(String famille) {
        // Unknown names give null. A null name throws, because Map.of rejects null lookups.
        return PAR_ENGIN.get(famille);
    }
}
