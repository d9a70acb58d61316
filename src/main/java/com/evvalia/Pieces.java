/*
 * Holds a fixed catalogue that maps each vehicle key to the short names of its parts, each name
 * being the key followed by a part suffix. Vehicles flattens every list, sorts the result and
 * registers one simple item per name, so each name must be unique across the whole map and valid
 * as a registry path.
 */
package com.evvalia;

import java.util.List;
import java.util.Map;

/**
 * Le catalogue des pièces de chaque engin&nbsp;: leurs noms brefs, rangés par nom d'engin.
 */
public final class Pieces {

    /**
     * The private constructor keeps this class a holder of the static catalogue only; nothing
     * creates an instance.
     */
    private Pieces() {}

    /**
     * Map.ofEntries rejects duplicate keys and nulls, and returns an immutable map whose iteration
     * order is unspecified, so callers sort rather than rely on it. Six vehicles have ten parts
     * and three have nine, which gives 6×10 + 3×9 = 87 names; the lists are immutable too, so the
     * catalogue cannot grow at runtime.
     */
    public static final Map<String, List<String>> PAR_ENGIN = Map.ofEntries(
            Map.entry("adventure", List.of("adventure_cadre", "adventure_bras_oscillant", "adventure_moteur",
                    "adventure_echappement", "adventure_fourche", "adventure_roue_arriere", "adventure_roue_avant",
                    "adventure_guidon", "adventure_carrosserie", "adventure_selle")),
            Map.entry("dirt_rouge", List.of("dirt_rouge_cadre", "dirt_rouge_bras_oscillant", "dirt_rouge_moteur",
                    "dirt_rouge_echappement", "dirt_rouge_fourche", "dirt_rouge_roue_arriere",
                    "dirt_rouge_roue_avant", "dirt_rouge_guidon", "dirt_rouge_carrosserie", "dirt_rouge_selle")),
            Map.entry("dirt_verte", List.of("dirt_verte_cadre", "dirt_verte_bras_oscillant", "dirt_verte_moteur",
                    "dirt_verte_echappement", "dirt_verte_fourche", "dirt_verte_roue_arriere", "dirt_verte_roue_avant",
                    "dirt_verte_guidon", "dirt_verte_carrosserie", "dirt_verte_selle")),
            // pas de guidon
            Map.entry("maxiscooter", List.of("maxiscooter_cadre", "maxiscooter_bras_oscillant",
                    "maxiscooter_moteur", "maxiscooter_echappement", "maxiscooter_fourche",
                    "maxiscooter_roue_arriere", "maxiscooter_roue_avant", "maxiscooter_carrosserie",
                    "maxiscooter_selle")),
            // pas de guidon
            Map.entry("police", List.of("police_cadre", "police_bras_oscillant", "police_moteur",
                    "police_echappement", "police_fourche", "police_roue_arriere", "police_roue_avant",
                    "police_carrosserie", "police_selle")),
            Map.entry("police_lego", List.of("police_lego_cadre", "police_lego_bras_oscillant", "police_lego_moteur",
                    "police_lego_echappement", "police_lego_fourche", "police_lego_roue_arriere",
                    "police_lego_roue_avant", "police_lego_guidon", "police_lego_carrosserie", "police_lego_selle")),
            Map.entry("quad", List.of("quad_cadre", "quad_bras_oscillant", "quad_moteur", "quad_echappement",
                    "quad_fourche", "quad_roue_arriere", "quad_roue_avant", "quad_guidon", "quad_carrosserie",
                    "quad_selle")),
            // pas de guidon
            Map.entry("routiere1200", List.of("routiere1200_cadre", "routiere1200_bras_oscillant",
                    "routiere1200_moteur", "routiere1200_echappement", "routiere1200_fourche",
                    "routiere1200_roue_arriere", "routiere1200_roue_avant", "routiere1200_carrosserie",
                    "routiere1200_selle")),
            Map.entry("scooter50", List.of("scooter50_cadre", "scooter50_bras_oscillant", "scooter50_moteur",
                    "scooter50_echappement", "scooter50_fourche", "scooter50_roue_arriere", "scooter50_roue_avant",
                    "scooter50_guidon", "scooter50_carrosserie", "scooter50_selle")));
}
