package com.evvalia.entity;

import java.util.List;
import java.util.Map;

/**
 * Les variantes de chaque engin : livrées et pots, choisies par un rang qui
 * boucle sur la liste.
 */
public record Variantes(List<String> livrees, List<String> pots) {

	/** Le catalogue, par nom d'engin. */
	private static final Map<String, Variantes> PAR_ENGIN = Map.of(
			"trail1", new Variantes(
					List.of("tricolore", "rouge_noir", "noir_bleu", "noire", "rouge"),
					List.of("alu", "titane", "carbone")),
			"trail2", new Variantes(
					List.of("rouge", "noire", "rallye", "jaune", "glacier"),
					List.of("alu", "titane", "carbone")));

	/**
	 * Null for any name outside the catalogue, scanned names included.
	 */
	public static Variantes de(Profil profil) { return PAR_ENGIN.get(profil.nom()); }

	public static Map<String, Variantes> toutes() { return PAR_ENGIN; }

	/**
	 * Wraps both ways: with five livrées, index 5 gives the first and -1 the last.
	 */
	public String livree(int index) { return livrees.get(Math.floorMod(index, livrees.size())); }

	public String pot(int index) { return pots.get(Math.floorMod(index, pots.size())); }
}
