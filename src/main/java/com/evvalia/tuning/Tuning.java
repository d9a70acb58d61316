package com.evvalia.tuning;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Puissance;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;

/**
 * Tuning d'un engin : peinture, pieces de style, habillage.
 *
 * <p>Stocke l'identite visuelle du {@link VehicleEntity} dans son propre
 * CompoundTag, sous des cles prefixees {@code tuning_}.
 *
 * <p>Trois axes :
 * <ul>
 *   <li>{@link #peinture} — une couche par zone, ou rien du tout
 *       (= retombe sur l'origine).</li>
 *   <li>{@link #pieces} — une variante (cle = emplacement) par piece.</li>
 *   <li>{@link #habillage} — kit graphique, eclairage et vitrage.</li>
 * </ul>
 */
public record Tuning(Map<String, Tuning.Couche> peinture, Map<String, String> pieces, Tuning.Habillage habillage) {

    /** Films de peinture ; {@code ""} = pas de film. */
    public static final List<String> FILMS = List.of("", "carbone", "camouflage", "hexagones", "brosse");

    /** Kits graphiques ; {@code ""} = aucun kit. */
    public static final List<String> KITS = List.of("", "course", "flammes", "damier");

    /**
     * L'habillage : un kit graphique, une couleur d'eclairage et une couleur
     * de vitrage.
     *
     * <p>{@code led} et {@code vitre} valent -1 a l'origine, et sinon une
     * couleur fixe.
     */
    public record Habillage(String kit, int led, int vitre) {
        /**
         * -1 means original. ecrire omits negative values and lire restores -1 when a key is
         * absent, so the sentinel round-trips.
         */
        public static final Habillage ORIGINE = new Habillage("", -1, -1);
    }

    /** Zones peignables connues. */
    public static final List<String> ZONES = List.of("caisse", "flancs", "garde", "cadre", "selle", "jante", "deco1", "deco2");

    /** Zones de carrosserie. */
    public static final List<String> CARROSSERIE = List.of("caisse", "flancs", "garde", "cadre");

    /** Tuning vierge : tout a l'origine. */
    public static final Tuning ORIGINE = new Tuning(Map.of(), Map.of(), Habillage.ORIGINE);

    /** Finition de surface. */
    public enum Finition {
        BRILLANT,
        MAT,
        METALLISE,
        NACRE;

        public String nom() {
            // Locale.ROOT keeps the stored name independent of the default locale. Renaming a
            // constant makes old tags fall back to BRILLANT.
            return name().toLowerCase(Locale.ROOT);
        }

        /** Inverse de {@link #nom} ; replie sur BRILLANT si le nom est inconnu ou vide. */
        public static Finition de(String nom) {
            for (Finition f : values()) {
                if (f.nom().equals(nom)) return f;
            }
            return BRILLANT;
        }
    }

    /**
     * Une couche de peinture : teinte + finition + film optionnel.
     *
     * <p>{@code film} (cf. {@link Tuning#FILMS}) vaut {@code ""} quand il n'y a
     * pas de film.
     */
    public record Couche(int rgb, Finition finition, String film) {
        /** Couche sans film. */
        public Couche(int rgb, Finition finition) {
            this(rgb, finition, "");
        }
    }

    /**
     * Copies and wraps both maps so the record cannot be changed from outside and keeps a stable
     * iteration order.
     */
    public Tuning {
        peinture = Collections.unmodifiableMap(new LinkedHashMap<>(peinture));
        pieces = Collections.unmodifiableMap(new LinkedHashMap<>(pieces));
    }

    /** Charge les pieces de style et branche le facteur de puissance. */
    public static void charger() {
        PiecesStyle.charger();
        Puissance.ajouter(engin -> de(engin).facteurPuissance());
    }

    /** Dernier tuning lu par engin, avec la balise dont il vient. */
    private static final Map<VehicleEntity, Object[]> LUS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Le tuning de cet engin.
     *
     * <p>Relu depuis le NBT <b>uniquement si la balise a change</b> : on
     * compare l'objet balise, pas son contenu.
     */
    public static Tuning de(VehicleEntity engin) {
        var balise = engin.tuningBrut();
        var lu = LUS.get(engin);
        // A tag changed in place would return a stale Tuning, so writes must store a new tag
        // object. ecrire always builds a fresh one.
        if (lu != null && lu[0] == balise) return (Tuning) lu[1];
        var t = lire(balise);
        LUS.put(engin, new Object[] {balise, t});
        return t;
    }

    /** Lit le tuning depuis un CompoundTag. Champs absents = origine. */
    public static Tuning lire(CompoundTag balise) {
        // An empty tag shares the single ORIGINE instance.
        if (balise.isEmpty()) return ORIGINE;

        Map<String, Couche> peinture = new LinkedHashMap<>();
        CompoundTag p = balise.getCompound("tuning_peinture");
        for (String zone : ZONES) {
            if (p.contains(zone)) {
                CompoundTag c = p.getCompound(zone);
                peinture.put(
                        zone,
                        new Couche(
                                c.getInt("rgb") & 0xFFFFFF,
                                Finition.de(c.getString("finition")),
                                c.getString("film")));
            }
        }

        Map<String, String> pieces = new LinkedHashMap<>();
        CompoundTag pp = balise.getCompound("tuning_pieces");
        // Only known slots are read; other keys are dropped.
        for (String empl : PiecesStyle.EMPLACEMENTS) {
            if (pp.contains(empl)) pieces.put(empl, pp.getString(empl));
        }

        Habillage h = Habillage.ORIGINE;
        if (balise.contains("tuning_habillage")) {
            CompoundTag hb = balise.getCompound("tuning_habillage");
            h = new Habillage(
                    hb.getString("kit"),
                    hb.contains("led") ? hb.getInt("led") : -1,
                    hb.contains("vitre") ? hb.getInt("vitre") : -1);
        }

        return new Tuning(peinture, pieces, h);
    }

    /** Ecrit ce tuning dans un CompoundTag (omet les champs a l'origine). */
    public CompoundTag ecrire() {
        CompoundTag balise = new CompoundTag();

        // Empty sections are omitted, so an all-original tuning writes an empty tag, which lire
        // maps back to ORIGINE.
        if (!peinture.isEmpty()) {
            CompoundTag p = new CompoundTag();
            peinture.forEach((zone, c) -> {
                CompoundTag t = new CompoundTag();
                t.putInt("rgb", c.rgb());
                t.putString("finition", c.finition().nom());
                // Film omis si vide.
                if (!c.film().isEmpty()) t.putString("film", c.film());
                p.put(zone, t);
            });
            balise.put("tuning_peinture", p);
        }

        if (!pieces.isEmpty()) {
            CompoundTag pp = new CompoundTag();
            pieces.forEach(pp::putString);
            balise.put("tuning_pieces", pp);
        }

        // Record equality compares kit, led and vitre together.
        if (!habillage.equals(Habillage.ORIGINE)) {
            CompoundTag hb = new CompoundTag();
            hb.putString("kit", habillage.kit());
            if (habillage.led() >= 0) hb.putInt("led", habillage.led());
            if (habillage.vitre() >= 0) hb.putInt("vitre", habillage.vitre());
            balise.put("tuning_habillage", hb);
        }

        return balise;
    }

    /** Applique ce tuning a cet engin. */
    public void poser(VehicleEntity engin) {
        engin.changerTuning(ecrire());
    }

    /** Peint une zone avec cette couche. */
    public Tuning peindre(String zone, Couche couche) {
        // Copies the map so this Tuning stays unchanged; callers must keep the returned value.
        Map<String, Couche> p = new LinkedHashMap<>(peinture);
        p.put(zone, couche);
        return new Tuning(p, pieces, habillage);
    }

    /** Retire toute la peinture et l'habillage mais garde les pieces. */
    public Tuning sansPeinture() {
        return new Tuning(Map.of(), pieces, Habillage.ORIGINE);
    }

    /** Remplace l'habillage. */
    public Tuning avecHabillage(Habillage h) {
        return new Tuning(peinture, pieces, h);
    }

    /** Vrai si cet engin a de la peinture, un kit ou un vitrage colore. */
    public boolean compose() {
        // Lighting colour alone does not count.
        return !peinture.isEmpty() || !habillage.kit().isEmpty() || habillage.vitre() >= 0;
    }

    /** "origine" si pas de piece. */
    public String piece(String emplacement) {
        return pieces.getOrDefault(emplacement, PiecesStyle.ORIGINE);
    }

    /** Pose une piece (ou la retire si {@code ORIGINE}). */
    public Tuning avecPiece(String emplacement, String variante) {
        Map<String, String> p = new LinkedHashMap<>(pieces);
        if (PiecesStyle.ORIGINE.equals(variante)) {
            p.remove(emplacement);
        } else {
            p.put(emplacement, variante);
        }
        return new Tuning(peinture, p, habillage);
    }

    /** Vrai si une au moins des zones est peinte. */
    public boolean peint() {
        return !peinture.isEmpty();
    }

    /** Facteur de puissance induit par le tuning ; neutre pour le moment. */
    public double facteurPuissance() {
        return 1.0;
    }

    /**
     * Empreinte de la peinture, du kit et du vitrage, pour servir de cle de
     * cache.
     */
    public String empreinteAtlas() {
        StringBuilder s = new StringBuilder();
        peinture.forEach((zone, c) -> s.append(zone)
                .append(':')
                .append(Integer.toHexString(c.rgb()))
                .append(':')
                .append(c.finition().ordinal())
                .append(':')
                .append(c.film())
                .append(';'));
        // Neither lighting nor parts are part of the key. An original glazing appears as ffffffff,
        // because Integer.toHexString(-1) prints the two's-complement value.
        s.append("kit:").append(habillage.kit()).append(";vitre:").append(Integer.toHexString(habillage.vitre()));
        return s.toString();
    }
}
