/*
 * Describes each vehicle of the mod as one immutable value: model and texture names, scale and
 * orientation, rear-lift limits, wheel hubs, seat and hitbox sizes, sound names and gear count.
 * The methods only derive values from these components. They give the wheel radius at world scale,
 * the lift pivot turned by the model orientation, the average hub height, and the family name
 * without the scanned suffix. The constants at the end each build one vehicle. The scanned
 * variants reuse the texture and sounds of their base vehicle, and TOUS_SCANNED gathers them.
 */
package com.evvalia.entity;

import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Lexique de chaque engin du mod : son modèle, son échelle, ses roues, son
 * cabrage et ses sons.
 */
public record Profil(String nom, String texture, float echelle, float orientation,
		Profil.Axe axe, boolean rouesEnPlace, double rayonRoue,
		float assise, float largeur, float hauteur,
		Profil.Elan elan, float cabrageMax, boolean gyrophare,
		Vec3 pivotDuCabrage, List<Profil.Roue> roues,
		String ralenti, String charge, String demarrage, float ton, int rapports,
		List<String> fixes) {

	/** Constructeur des profils sans pièce fixe : {@code fixes} reste vide. */
	public Profil(String nom, String texture, float echelle, float orientation,
			Axe axe, boolean rouesEnPlace, double rayonRoue,
			float assise, float largeur, float hauteur,
			Elan elan, float cabrageMax, boolean gyrophare,
			Vec3 pivotDuCabrage, List<Roue> roues,
			String ralenti, String charge, String demarrage, float ton, int rapports) {
		// Delegates to the canonical constructor with List.of(), an immutable empty list, so
		// fixes().size() is 0 and never null for these profiles. A component added to the record
		// must be added here too, in the same position.
		this(nom, texture, echelle, orientation, axe, rouesEnPlace, rayonRoue, assise, largeur, hauteur, elan,
				cabrageMax, gyrophare, pivotDuCabrage, roues, ralenti, charge, demarrage, ton, rapports, List.of());
	}

	/**
	 * Every profile built in this record passes X.
	 */
	public enum Axe { X, Z }

	/** nature de l'élan : cabrage, poussée, ou aucun. */
	public enum Elan { CABRAGE, POUSSEE, AUCUN }

	/** {@code moyeu} le centre de la roue, dans les axes du modèle. */
	public record Roue(String modele, Vec3 moyeu) {}

	/**
	 * Converts the radius from model units by multiplying by the scale. For MOTO, 0.1223 × 2.53 ≈
	 * 0.3094. echelle is a float widened to double, so the product carries the float rounding of
	 * 2.53f.
	 */
	public double rayonReel() { return rayonRoue * echelle; }

	/** le pivot du cabrage tourné selon l'orientation du modèle. */
	public Vec3 pivotVehicule() {
		// Rotates the pivot about the vertical axis by orientation, given in degrees. y is
		// unchanged, so only x and z mix.
		double r = Math.toRadians(orientation);
		double cos = Math.cos(r);
		double sin = Math.sin(r);
		// With orientation 0, as in every profile here, cos is 1 and sin is 0, so the pivot comes
		// back unchanged. At 90° the result would be (z, y, -x). MOTO's pivot (0, 0.1223, -0.3362)
		// would become (-0.3362, 0.1223, -0.0).
		return new Vec3(pivotDuCabrage.x * cos + pivotDuCabrage.z * sin,
						pivotDuCabrage.y,
						-pivotDuCabrage.x * sin + pivotDuCabrage.z * cos);
	}

	/** vrai pour les engins à deux roues au plus. */
	public boolean penche() { return roues.size() <= 2; }

	/**
	 * The result stays in model units, with no scaling, unlike rayonReel.
	 */
	public double hauteurDesMoyeux() {
		// Averages the y of every hub, and returns 0 when the wheel list is empty. For MOTO this
		// is (0.1172 + 0.1223) / 2 = 0.11975.
		return roues.stream().mapToDouble(r -> r.moyeu().y).average().orElse(0);
	}

	/** le nom sans le suffixe scanné. */
	public String famille() {
		// "pizzascoot_scanned" gives "pizzascoot". A name without the suffix, such as "quad", is
		// returned as is.
		return nom.endsWith(SCANNED) ? nom.substring(0, nom.length() - SCANNED.length()) : nom;
	}

	/** les engins équipés de phares. */
	public boolean phares() {
		// Matches on the full nom, not on famille().
		return switch (nom) {
			// Only these eight exact names give true. Any other name gives false, including the
			// same names followed by the scanned suffix.
			case "trail1", "trail2", "police", "police2", "moto", "scoot2", "pizzascoot", "quad" -> true;
			// Any name not listed above falls here.
			default -> false;
		};
	}

	/**
	 * The arguments follow the canonical order. In each non-scanned profile, rayonRoue equals the
	 * rear hub's y, so the rear wheel reaches down to y = 0 in model axes. The lift pivot is the
	 * rear hub itself. rapports is 1.
	 */
	public static final Profil MOTO = new Profil(
			"moto", "moto_chassis", 2.53f, 0f, Axe.X, true, 0.1223,
			0.9f, 0.9f, 1.5f,
			Elan.CABRAGE, 42f, false,
			new Vec3(0.000, 0.1223, -0.3362),
			List.of(
					new Roue("moto_roue_avant", new Vec3(0.0, 0.1172, 0.3362)),
					new Roue("moto_roue_arriere", new Vec3(0.0, 0.1223, -0.3362))),
			"ralenti_scooter", "charge_scooter", "demarrage_moto", 1.0f, 1);
	/**
	 * PIZZASCOOT below repeats these numbers exactly. It differs only in its names and in its one
	 * fixed part.
	 */
	public static final Profil SCOOT2 = new Profil(
			"scoot2", "scoot2", 2.38f, 0f, Axe.X, true, 0.113,
			0.98f, 1.05f, 1.7f,
			Elan.CABRAGE, 42f, false,
			new Vec3(0.000, 0.113, -0.285),
			List.of(
					new Roue("scoot2_roue_avant", new Vec3(0.0, 0.1103, 0.285)),
					new Roue("scoot2_roue_arriere", new Vec3(0.0, 0.113, -0.285))),
			"ralenti_scooter", "charge_scooter", "demarrage_moto", 1.02f, 1);
	/** pizzascoot — scoot2 avec un top-case en pièce fixe. */
	public static final Profil PIZZASCOOT = new Profil(
			"pizzascoot", "pizzascoot", 2.38f, 0f, Axe.X, true, 0.113,
			0.98f, 1.05f, 1.7f,
			Elan.CABRAGE, 42f, false,
			new Vec3(0.000, 0.113, -0.285),
			List.of(
					new Roue("pizzascoot_roue_avant", new Vec3(0.0, 0.1103, 0.285)),
					new Roue("pizzascoot_roue_arriere", new Vec3(0.0, 0.113, -0.285))),
			"ralenti_scooter", "charge_scooter", "demarrage_moto", 1.02f, 1,
			List.of("pizzascoot_topcase"));

	/** quad — 4 roues. */
	public static final Profil QUAD = new Profil(
			"quad", "quad", 2.6f, 0f, Axe.X, true, 0.1055,
			1.02f, 1.5f, 1.5f,
			Elan.CABRAGE, 30f, false,
			new Vec3(0.000, 0.1055, -0.2658),
			List.of(
					new Roue("quad_roue_avant_gauche", new Vec3(0.2098, 0.1109, 0.2658)),
					new Roue("quad_roue_avant_droite", new Vec3(-0.2098, 0.1109, 0.2658)),
					new Roue("quad_roue_arriere_gauche", new Vec3(0.1952, 0.1055, -0.2658)),
					new Roue("quad_roue_arriere_droite", new Vec3(-0.1952, 0.1055, -0.2658))),
			"ralenti_quad", "charge_quad", "demarrage_tt", 1.0f, 5);

	/**
	 * The front hub sits higher than the rear one (0.1536 against 0.1465), so hauteurDesMoyeux
	 * gives 0.15005 rather than the radius. cabrageMax 45 is the highest in this record, shared
	 * with DIRTBIKE2 and their scanned variants.
	 */
	public static final Profil DIRTBIKE = new Profil(
			"dirtbike", "dirtbike", 2.44f, 0f, Axe.X, true, 0.1465,
			1.0f, 0.9f, 1.4f,
			Elan.CABRAGE, 45f, false,
			new Vec3(0.000, 0.1465, -0.3289),
			List.of(
					new Roue("dirtbike_roue_avant", new Vec3(0.0, 0.1536, 0.3289)),
					new Roue("dirtbike_roue_arriere", new Vec3(0.0, 0.1465, -0.3289))),
			"ralenti_250", "charge_250", "demarrage_tt", 1.0f, 5);
	/**
	 * Both hubs share y = 0.1571, equal to rayonRoue, so hauteurDesMoyeux equals the radius here.
	 */
	public static final Profil DIRTBIKE2 = new Profil(
			"dirtbike2", "dirtbike2", 2.44f, 0f, Axe.X, true, 0.1571,
			1.05f, 0.9f, 1.5f,
			Elan.CABRAGE, 45f, false,
			new Vec3(0.000, 0.1571, -0.3275),
			List.of(
					new Roue("dirtbike2_roue_avant", new Vec3(0.0, 0.1571, 0.3275)),
					new Roue("dirtbike2_roue_arriere", new Vec3(0.0, 0.1571, -0.3275))),
			"ralenti_450", "charge_450", "demarrage_tt", 1.0f, 5);

	/**
	 * POUSSEE comes with cabrageMax 0 and gyrophare true, as in POLICE2 and both scanned police
	 * profiles. A pivot is still supplied, equal to the rear hub.
	 */
	public static final Profil POLICE = new Profil(
			"police", "police", 2.41f, 0f, Axe.X, true, 0.1439,
			0.93f, 1.0f, 1.6f,
			Elan.POUSSEE, 0f, true,
			new Vec3(0.000, 0.1439, -0.3493),
			List.of(
					new Roue("police_roue_avant", new Vec3(0.0, 0.1474, 0.3493)),
					new Roue("police_roue_arriere", new Vec3(0.0, 0.1439, -0.3493))),
			"ralenti_450", "charge_450", "demarrage_moto", 0.9f, 5);
	/**
	 * Same layout as POLICE, with a larger scale (2.54) and a smaller radius. rayonReel is 0.1339
	 * × 2.54 ≈ 0.3401.
	 */
	public static final Profil POLICE2 = new Profil(
			"police2", "police2", 2.54f, 0f, Axe.X, true, 0.1339,
			0.9f, 1.0f, 1.6f,
			Elan.POUSSEE, 0f, true,
			new Vec3(0.000, 0.1339, -0.3157),
			List.of(
					new Roue("police2_roue_avant", new Vec3(0.0, 0.1276, 0.3157)),
					new Roue("police2_roue_arriere", new Vec3(0.0, 0.1339, -0.3157))),
			"ralenti_450", "charge_450", "demarrage_moto", 0.92f, 5);
	/** trail1 — enduro 6 rapports. */
	public static final Profil TRAIL1 = new Profil(
			"trail1", "trail1", 2.65f, 0f, Axe.X, true, 0.1361,
			1.04f, 1.0f, 1.5f,
			Elan.CABRAGE, 38f, false,
			new Vec3(0.000, 0.1361, -0.3209),
			List.of(
					new Roue("trail1_roue_avant", new Vec3(0.0, 0.1418, 0.3209)),
					new Roue("trail1_roue_arriere", new Vec3(0.0, 0.1361, -0.3209))),
			"ralenti_450", "charge_450", "demarrage_moto", 0.82f, 6);
	/** trail2 — enduro 6 rapports. */
	public static final Profil TRAIL2 = new Profil(
			"trail2", "trail2", 2.65f, 0f, Axe.X, true, 0.1296,
			1.06f, 1.1f, 1.5f,
			Elan.CABRAGE, 38f, false,
			new Vec3(0.000, 0.1296, -0.3071),
			List.of(
					new Roue("trail2_roue_avant", new Vec3(0.0, 0.1325, 0.3071)),
					new Roue("trail2_roue_arriere", new Vec3(0.0, 0.1296, -0.3071))),
			"ralenti_450", "charge_450", "demarrage_tt", 0.86f, 6);

	/**
	 * Déclinaisons scannées des engins ci-dessus : même texture et mêmes sons,
	 * géométrie (rayon, pivot, moyeux) recalée sur le scan.
	 */
	public static final Profil MOTO_SCANNED = new Profil(
			"moto_scanned", "moto_chassis", 2.53f, 0f, Axe.X, true, 0.13,
			0.95f, 0.9f, 1.5f,
			Elan.CABRAGE, 42f, false,
			new Vec3(-0.0037, 0.1371, -0.3337),
			List.of(
					new Roue("moto_scanned_roue_avant", new Vec3(0.0031, 0.1223, 0.374)),
					new Roue("moto_scanned_roue_arriere", new Vec3(-0.0037, 0.1371, -0.3337))),
			"ralenti_scooter", "charge_scooter", "demarrage_moto", 1.0f, 1);
	/**
	 * Keeps texture "scoot2" and the scooter sounds. It raises the radius from 0.113 to 0.129 and
	 * lowers the seat to 0.95. The wheelbase grows from 0.57 to 0.7229, because the front hub is
	 * at z 0.379 and the rear at -0.3439.
	 */
	public static final Profil SCOOT2_SCANNED = new Profil(
			"scoot2_scanned", "scoot2", 2.38f, 0f, Axe.X, true, 0.129,
			0.95f, 1.05f, 1.7f,
			Elan.CABRAGE, 42f, false,
			new Vec3(-0.0005, 0.1401, -0.3439),
			List.of(
					new Roue("scoot2_scanned_roue_avant", new Vec3(-0.0004, 0.1179, 0.379)),
					new Roue("scoot2_scanned_roue_arriere", new Vec3(-0.0005, 0.1401, -0.3439))),
			"ralenti_scooter", "charge_scooter", "demarrage_moto", 1.02f, 1);
	/**
	 * Passes the fixed-part list, so this call uses the 21-argument canonical constructor.
	 * famille() gives "pizzascoot", matching the texture name.
	 */
	public static final Profil PIZZASCOOT_SCANNED = new Profil(
			"pizzascoot_scanned", "pizzascoot", 2.38f, 0f, Axe.X, true, 0.129,
			0.95f, 1.05f, 1.7f,
			Elan.CABRAGE, 42f, false,
			new Vec3(-0.0005, 0.1401, -0.3439),
			List.of(
					new Roue("pizzascoot_scanned_roue_avant", new Vec3(-0.0004, 0.1179, 0.379)),
					new Roue("pizzascoot_scanned_roue_arriere", new Vec3(-0.0005, 0.1401, -0.3439))),
			"ralenti_scooter", "charge_scooter", "demarrage_moto", 1.02f, 1,
			List.of("pizzascoot_scanned_topcase"));
	/**
	 * The hubs are not mirror images, and the pivot (0, 0.1285, -0.3323) is not any hub. Average
	 * hub height: (0.1291 + 0.1292 + 0.1283 + 0.1288) / 4 = 0.12885. With four wheels, penche() is
	 * false.
	 */
	public static final Profil QUAD_SCANNED = new Profil(
			"quad_scanned", "quad", 2.6f, 0f, Axe.X, true, 0.129,
			1.1f, 1.5f, 1.5f,
			Elan.CABRAGE, 30f, false,
			new Vec3(0.0, 0.1285, -0.3323),
			List.of(
					new Roue("quad_scanned_roue_avant_gauche", new Vec3(0.264, 0.1291, 0.3586)),
					new Roue("quad_scanned_roue_avant_droite", new Vec3(-0.2653, 0.1292, 0.3548)),
					new Roue("quad_scanned_roue_arriere_gauche", new Vec3(0.2627, 0.1283, -0.328)),
					new Roue("quad_scanned_roue_arriere_droite", new Vec3(-0.2606, 0.1288, -0.3246))),
			"ralenti_quad", "charge_quad", "demarrage_tt", 1.0f, 5);
	/**
	 * The scale changes to 2.45 from DIRTBIKE's 2.44, so rayonReel is 0.153 × 2.45 ≈ 0.3749.
	 */
	public static final Profil DIRTBIKE_SCANNED = new Profil(
			"dirtbike_scanned", "dirtbike", 2.45f, 0f, Axe.X, true, 0.153,
			1.0f, 0.9f, 1.4f,
			Elan.CABRAGE, 45f, false,
			new Vec3(0.001, 0.1523, -0.3336),
			List.of(
					new Roue("dirtbike_scanned_roue_avant", new Vec3(0.0013, 0.1539, 0.3374)),
					new Roue("dirtbike_scanned_roue_arriere", new Vec3(0.001, 0.1523, -0.3336))),
			"ralenti_250", "charge_250", "demarrage_tt", 1.0f, 5);
	/**
	 * rayonReel is 0.167 × 2.44 ≈ 0.4075, the largest of the scanned profiles.
	 */
	public static final Profil DIRTBIKE2_SCANNED = new Profil(
			"dirtbike2_scanned", "dirtbike2", 2.44f, 0f, Axe.X, true, 0.167,
			1.05f, 0.9f, 1.5f,
			Elan.CABRAGE, 45f, false,
			new Vec3(0.001, 0.1667, -0.3311),
			List.of(
					new Roue("dirtbike2_scanned_roue_avant", new Vec3(0.0016, 0.1669, 0.3339)),
					new Roue("dirtbike2_scanned_roue_arriere", new Vec3(0.001, 0.1667, -0.3311))),
			"ralenti_450", "charge_450", "demarrage_tt", 1.0f, 5);
	/**
	 * The front hub is at z 0.3594 and the rear at -0.2976, so the pivot at the rear hub is not
	 * centred on the length.
	 */
	public static final Profil POLICE_SCANNED = new Profil(
			"police_scanned", "police", 2.41f, 0f, Axe.X, true, 0.125,
			0.95f, 1.0f, 1.6f,
			Elan.POUSSEE, 0f, true,
			new Vec3(-0.0004, 0.1193, -0.2976),
			List.of(
					new Roue("police_scanned_roue_avant", new Vec3(-0.0, 0.1213, 0.3594)),
					new Roue("police_scanned_roue_arriere", new Vec3(-0.0004, 0.1193, -0.2976))),
			"ralenti_450", "charge_450", "demarrage_moto", 0.9f, 5);
	/**
	 * Both hubs sit about 0.01 off x = 0. With orientation 0, pivotVehicule keeps that offset as
	 * given.
	 */
	public static final Profil POLICE2_SCANNED = new Profil(
			"police2_scanned", "police2", 2.54f, 0f, Axe.X, true, 0.125,
			0.95f, 1.0f, 1.6f,
			Elan.POUSSEE, 0f, true,
			new Vec3(0.0094, 0.1169, -0.3451),
			List.of(
					new Roue("police2_scanned_roue_avant", new Vec3(0.0105, 0.1258, 0.3404)),
					new Roue("police2_scanned_roue_arriere", new Vec3(0.0094, 0.1169, -0.3451))),
			"ralenti_450", "charge_450", "demarrage_moto", 0.92f, 5);
	/**
	 * The seat rises from 1.04 to 1.15 compared with TRAIL1. The 6 gears and the 0.82 tone are
	 * kept.
	 */
	public static final Profil TRAIL1_SCANNED = new Profil(
			"trail1_scanned", "trail1", 2.65f, 0f, Axe.X, true, 0.146,
			1.15f, 1.0f, 1.5f,
			Elan.CABRAGE, 38f, false,
			new Vec3(-0.0001, 0.146, -0.3202),
			List.of(
					new Roue("trail1_scanned_roue_avant", new Vec3(-0.0001, 0.1497, 0.34)),
					new Roue("trail1_scanned_roue_arriere", new Vec3(-0.0001, 0.146, -0.3202))),
			"ralenti_450", "charge_450", "demarrage_moto", 0.82f, 6);
	/**
	 * The pivot's y (0.1497) equals the rear hub's y and the front hub's y, so hauteurDesMoyeux
	 * gives 0.1497. famille() gives "trail2".
	 */
	public static final Profil TRAIL2_SCANNED = new Profil(
			"trail2_scanned", "trail2", 2.65f, 0f, Axe.X, true, 0.147,
			1.15f, 1.1f, 1.5f,
			Elan.CABRAGE, 38f, false,
			new Vec3(-0.0001, 0.1497, -0.3404),
			List.of(
					new Roue("trail2_scanned_roue_avant", new Vec3(-0.0001, 0.1497, 0.3437)),
					new Roue("trail2_scanned_roue_arriere", new Vec3(-0.0001, 0.1497, -0.3404))),
			"ralenti_450", "charge_450", "demarrage_tt", 0.86f, 6);

	/** les dix déclinaisons scannées. */
	public static final List<Profil> TOUS_SCANNED = List.of(MOTO_SCANNED, SCOOT2_SCANNED, PIZZASCOOT_SCANNED, QUAD_SCANNED, DIRTBIKE_SCANNED, DIRTBIKE2_SCANNED, TRAIL1_SCANNED, TRAIL2_SCANNED, POLICE_SCANNED, POLICE2_SCANNED);
	/** le suffixe des déclinaisons scannées. */
	public static final String SCANNED = "_scanned";
}
