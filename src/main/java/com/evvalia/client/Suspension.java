package com.evvalia.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * La suspension du chassis : les trains, les amortisseurs qui les suivent et
 * la plongee du cadre.
 *
 * Ressort amorti discretise contre l'acceleration longitudinale, cabre au-dela
 * du seuil de cabrage, butees dures. Course verticale du cadre par
 * trigonometrie des moyeux avant et arriere. Calcul local au client.
 */
public final class Suspension {

    private Suspension() {}

    /** Un train : son axe, son point de pivot, sa course et les roues qu'il porte. */
    public record Train(String nom, boolean glissiere, Vec3 axe, Vec3 point,
                        float course, List<String> roues, String maillage) {}

    /** Un amortisseur : un tube suivant un train (ou fixe) entre deux points. */
    public record Amortisseur(String suit, Vec3 bas, Vec3 haut, String maillage) {}

    /** Les trains, amortisseurs et styles d'un profil, lus depuis le json. */
    public record Definition(List<Train> trains,
                             List<Amortisseur> amortisseurs,
                             Map<String, String> style) {

        /**
         * Reads one profile's suspension from its json. The keys "trains", and "type", "axe",
         * "roues", "course" and "maillage" in each train, are required; a missing one throws.
         * "point" defaults to the origin, and "amortisseurs" and "style" may be absent. A "type"
         * other than "glissiere" makes a pivoting train.
         */
        static Definition lire(JsonObject json) {
            List<Train> trains = new ArrayList<>();
            for (var e : json.getAsJsonObject("trains").entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                boolean glissiere = "glissiere".equals(t.get("type").getAsString());
                List<String> roues = new ArrayList<>();
                for (var r : t.getAsJsonArray("roues")) roues.add(r.getAsString());
                trains.add(new Train(e.getKey(), glissiere,
                        Reperes.point(t.getAsJsonArray("axe")),
                        t.has("point") ? Reperes.point(t.getAsJsonArray("point")) : Vec3.ZERO,
                        t.get("course").getAsFloat(), List.copyOf(roues),
                        t.get("maillage").getAsString()));
            }

            List<Amortisseur> amortos = new ArrayList<>();
            JsonArray liste = json.has("amortisseurs") ? json.getAsJsonArray("amortisseurs") : new JsonArray();
            for (var e : liste) {
                JsonObject a = e.getAsJsonObject();
                amortos.add(new Amortisseur(a.get("suit").getAsString(),
                        Reperes.point(a.getAsJsonArray("bas")), Reperes.point(a.getAsJsonArray("haut")),
                        a.get("maillage").getAsString()));
            }

            Map<String, String> style = new LinkedHashMap<>();
            if (json.has("style")) {
                for (var e : json.getAsJsonObject("style").entrySet()) {
                    style.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return new Definition(List.copyOf(trains), List.copyOf(amortos), Map.copyOf(style));
        }

        /** Le train qu'une piece de cadre doit suivre, si le style le designe. */
        public Train styleSuit(String piece) {
            // Returns null when the piece has no style entry, or when its entry names no train.
            String nom = style.get(piece);
            if (nom == null) return null;
            for (Train t : trains) if (t.nom().equals(nom)) return t;
            return null;
        }

        /** Le train qui porte une roue donnee. */
        public Train trainDe(String roue) {
            // If several trains list the same wheel, the first one in the list wins. Returns null
            // when no train carries it.
            for (Train t : trains) if (t.roues().contains(roue)) return t;
            return null;
        }
    }

    /**
     * Returns null when the profile has no reperes.
     */
    public static Definition de(Profil profil) {
        Reperes r = Reperes.de(profil);
        return r == null ? null : r.suspension();
    }

    // ---- Etat dynamique (client) --------------------------------------------

    private static final float RAIDEUR = 0.32f;
    private static final float AMORTI = 0.38f;
    private static final float DETENTE_MAX = -0.3f;

    /**
     * Per-vehicle simulation state. A tick of Integer.MIN_VALUE means the state is not yet
     * anchored to the vehicle's tick count.
     */
    private static final class Etat {
        final Map<String, float[]> trains = new LinkedHashMap<>(); // {position, vitesse, position au tick precedent}
        int tick = Integer.MIN_VALUE;
        double vitesseAvant;
        double vyAvant;
        boolean solAvant = true;
    }

    // Une entree par engin : le WeakHashMap rend la place quand l'engin disparait.
    private static final Map<VehicleEntity, Etat> ETATS = new WeakHashMap<>();
    /**
     * One random source is shared by every vehicle's road jolts.
     */
    private static final RandomSource HASARD = RandomSource.create();

    /** Compressions imposees par train ("*" pour tous), prioritaires sur la simulation. */
    public static Map<String, Float> forcee;

    /**
     * Rattrape les ticks ecoules depuis le dernier appel et rend la compression
     * de chaque train, interpolee entre les deux derniers ticks.
     */
    public static Map<String, Float> compressions(VehicleEntity engin, Definition def, float partiel) {
        // While an override is set, each train takes its own value, else the "*" value, else 0.
        // The simulation does not advance in that case.
        if (forcee != null) {
            Map<String, Float> c = new LinkedHashMap<>();
            for (Train t : def.trains()) c.put(t.nom(), forcee.getOrDefault(t.nom(), forcee.getOrDefault("*", 0f)));
            return c;
        }
        Etat e = ETATS.computeIfAbsent(engin, k -> new Etat());
        // The first call only anchors the tick, so a vehicle never replays its whole tickCount,
        // and the speed, so one already moving does not take it as one tick's acceleration.
        if (e.tick == Integer.MIN_VALUE) {
            e.tick = engin.tickCount;
            float lacet = engin.getYRot() * Mth.DEG_TO_RAD;
            Vec3 dm = engin.getDeltaMovement();
            e.vitesseAvant = dm.x * -Mth.sin(lacet) + dm.z * Mth.cos(lacet);
        }

        // L'etat n'avance qu'une fois par tick ecoule, avec au plus 10 pas de rattrapage.
        int retard = Math.min(10, engin.tickCount - e.tick);
        for (int k = 0; k < retard; k++) avancer(engin, def, e);
        // This is set even when no step ran, so the next call counts only the ticks since this
        // one.
        e.tick = engin.tickCount;

        Map<String, Float> c = new LinkedHashMap<>();
        for (Train t : def.trains()) {
            float[] s = e.trains.get(t.nom());
            // Interpolates from the previous tick's position to the current one. A train that has
            // never stepped reports 0.
            c.put(t.nom(), s == null ? 0f : Mth.lerp(partiel, s[2], s[0]));
        }
        return c;
    }

    private static void avancer(VehicleEntity engin, Definition def, Etat e) {
        Vec3 dm = engin.getDeltaMovement();
        float lacet = engin.getYRot() * Mth.DEG_TO_RAD;
        // Vitesse et acceleration longitudinales (repere local de la moto).
        double vitesse = dm.x * -Mth.sin(lacet) + dm.z * Mth.cos(lacet);
        // Acceleration is the change per tick. On the first step vitesseAvant is the speed when
        // the state was anchored.
        double acceleration = vitesse - e.vitesseAvant;
        boolean sol = engin.onGround();
        // A l'atterrissage, le choc depend de la vitesse de chute precedente.
        float choc = (sol && !e.solAvant)
                ? (float) Mth.clamp(-e.vyAvant * 3.5, 0.0, 1.6) : 0f;
        // Sur terre, sable, gravier, neige ou chemin, les cahots sont plus forts.
        float cahot = 0f;
        // Below 0.04 blocks per tick there are no jolts.
        if (sol && Math.abs(vitesse) > 0.04) {
            BlockState dessous = engin.level().getBlockState(engin.blockPosition().below());
            boolean terre = dessous.is(BlockTags.DIRT) || dessous.is(BlockTags.SAND)
                    || dessous.is(Blocks.GRAVEL) || dessous.is(BlockTags.SNOW)
                    || dessous.is(Blocks.FARMLAND) || dessous.is(Blocks.DIRT_PATH);
            // Speed is capped at 1, then scaled by 0.55 on loose ground or 0.12 elsewhere.
            // Example: 0.5 on sand gives 0.275.
            cahot = (float) Math.min(1.0, Math.abs(vitesse)) * (terre ? 0.55f : 0.12f);
        }
        float cabrage = engin.cabrage();
        // Le roulis comprime un cote et detend l'autre.
        float roulis = engin.inclinaison(1.0f);

        for (Train t : def.trains()) {
            float[] s = e.trains.computeIfAbsent(t.nom(), k -> new float[3]);
            boolean avant = t.nom().startsWith("avant");
            // The target is proportional to acceleration, with opposite signs at front and rear,
            // clamped to [-0.25, 0.6]. Example: 0.02 gives -0.18 at the front and 0.18 at the
            // rear. Only names starting with "avant" count as front.
            float cible = (float) Mth.clamp(-acceleration * (avant ? 9.0 : -9.0), -0.25, 0.6);
            // Above 2 the acceleration target is replaced, but roll is still added below.
            if (cabrage > 2f) cible = avant ? -0.3f : 0.55f;    // l'engin se redresse : l'avant detend

            // Le roulis ne touche que les trains lateraux.
            if (t.nom().endsWith("_gauche")) cible += roulis / 25f;
            else if (t.nom().endsWith("_droite")) cible -= roulis / 25f;

            // Keep the last position before stepping; compressions() interpolates between the two.
            s[2] = s[0];
            // Spring-damper step: pull toward the target, minus damping, plus the landing impulse,
            // plus a jolt in [-cahot/2, cahot/2). Example: target 0.6 from rest gives velocity
            // 0.192.
            s[1] += (cible - s[0]) * RAIDEUR - s[1] * AMORTI + choc * 0.55f + (HASARD.nextFloat() - 0.5f) * cahot;
            s[0] = Mth.clamp(s[0] + s[1], DETENTE_MAX, 1.0f);
            // At a stop the velocity reverses at a fifth of its size: 0.5 becomes -0.1.
            if (s[0] >= 1.0f || s[0] <= DETENTE_MAX) s[1] *= -0.2f; // butees dures : le train claque et rebondit
        }
        e.vitesseAvant = vitesse;
        e.vyAvant = dm.y;
        e.solAvant = sol;
    }

    // ---- Poses de rendu ------------------------------------------------------

    /** Pose le deplacement d'un train compresse : glissement le long de l'axe, ou rotation autour du point. */
    public static void poserLeTrain(PoseStack pose, Train t, float c) {
        // Zero compression leaves the pose untouched.
        if (c == 0f) return;
        if (t.glissiere()) {
            // A slider moves against its axis by course times c, scaled by the axis length.
            // Example: course 0.1 and c 0.5 give 0.05.
            float d = -t.course() * c;
            pose.translate(t.axe().x * d, t.axe().y * d, t.axe().z * d);
        } else {
            // Translate, rotate, translate back, so the rotation turns about the pivot point
            // rather than the origin. The angle is course in degrees times c. The axis is expected
            // to be unit length.
            pose.translate(t.point().x, t.point().y, t.point().z);
            pose.mulPose(new Quaternionf().rotationAxis(t.course() * c * Mth.DEG_TO_RAD,
                    (float) t.axe().x, (float) t.axe().y, (float) t.axe().z));
            pose.translate(-t.point().x, -t.point().y, -t.point().z);
        }
    }

    /** Le point {@code p} deplace par un train compresse de {@code c}. */
    public static Vec3 deplacer(Train t, float c, Vec3 p) {
        if (c == 0f) return p;
        if (t.glissiere()) return p.add(t.axe().scale(-t.course() * c));
        // The same motion as poserLeTrain applied to one point, so computed points stay on the
        // drawn mesh.
        Vector3f r = new Vector3f((float) (p.x - t.point().x), (float) (p.y - t.point().y), (float) (p.z - t.point().z));
        new Quaternionf()
                .rotationAxis(t.course() * c * Mth.DEG_TO_RAD, (float) t.axe().x, (float) t.axe().y, (float) t.axe().z)
                .transform(r);
        return new Vec3(t.point().x + r.x, t.point().y + r.y, t.point().z + r.z);
    }

    /**
     * Oriente et etire un amortisseur : son haut reste fixe, son bas suit le
     * train (s'il y en a un). L'etirement se fait le long de son propre axe.
     */
    public static void poserLAmortisseur(PoseStack pose, Amortisseur a, Train suit, float c) {
        Vec3 bas = suit == null ? a.bas() : deplacer(suit, c, a.bas());
        Vector3f avant = new Vector3f((float) (a.bas().x - a.haut().x), (float) (a.bas().y - a.haut().y),
                (float) (a.bas().z - a.haut().z));
        Vector3f apres = new Vector3f((float) (bas.x - a.haut().x), (float) (bas.y - a.haut().y),
                (float) (bas.z - a.haut().z));
        float l0 = avant.length();
        float l1 = apres.length();
        // A zero-length shock, at rest or moved, cannot be oriented or scaled, so it is drawn
        // unchanged.
        if (l0 < 1e-5f || l1 < 1e-5f) return;
        avant.normalize();
        apres.normalize();
        // Applied to vertices in reverse order: move the top to the origin, turn the rest axis
        // onto Y, stretch Y by l1/l0, turn back, then aim at the moved bottom. Example: l0 0.4 and
        // l1 0.3 give 0.75.
        Quaternionf versY = new Quaternionf().rotationTo(avant, new Vector3f(0f, 1f, 0f));
        pose.translate(a.haut().x, a.haut().y, a.haut().z);
        pose.mulPose(new Quaternionf().rotationTo(avant, apres));
        pose.mulPose(new Quaternionf(versY).conjugate());
        pose.scale(1f, l1 / l0, 1f);
        pose.mulPose(versY);
        pose.translate(-a.haut().x, -a.haut().y, -a.haut().z);
    }

    /**
     * Fait plonger le cadre selon la montee moyenne des moyeux avant et arriere :
     * descente de l'arriere, puis bascule autour de l'essieu arriere.
     */
    public static void plongerLeCadre(PoseStack pose, VehicleEntity engin, float partiel) {
        Profil profil = engin.profil();
        Definition def = de(profil);
        if (def == null) return;
        Map<String, Float> c = compressions(engin, def, partiel);
        double avant = 0.0;
        double arriere = 0.0;
        double zAvant = 0.0;
        double zArriere = 0.0;
        int nAv = 0;
        int nAr = 0;
        for (Profil.Roue roue : profil.roues()) {
            Train t = def.trainDe(roue.modele());
            if (t == null) continue;
            Vec3 m = roue.moyeu();
            // The hub's vertical rise in model units, before the profile scale.
            double monte = deplacer(t, c.getOrDefault(t.nom(), 0f), m).y - m.y;
            // z >= 0 counts as front, so a hub at z 0 is front.
            if (m.z >= 0.0) {
                avant += monte;
                zAvant += m.z;
                nAv++;
            } else {
                arriere += monte;
                zArriere += m.z;
                nAr++;
            }
        }
        // Needs at least one wheel on a train both front and rear; otherwise the frame stays put.
        if (nAv == 0 || nAr == 0) return;
        float k = profil.echelle();
        avant = avant / nAv * k;
        arriere = arriere / nAr * k;
        double empattement = (zAvant / nAv - zArriere / nAr) * k;
        // The pivot height comes from the last wheel in the profile list. Its depth is the rear
        // average.
        Vec3 pivot = profil.roues().get(profil.roues().size() - 1).moyeu().scale(k);
        pose.translate(0.0, -arriere, 0.0);
        if (empattement > 0.001) {
            // Tilt equals atan2(rise difference, wheelbase). Example: 0.1 front, 0 rear and 1.4
            // wheelbase give about 0.071 rad.
            float bascule = (float) Math.atan2(avant - arriere, empattement);
            pose.translate(0.0, pivot.y, zArriere / nAr * k);
            pose.mulPose(new Quaternionf().rotationX(bascule));
            pose.translate(0.0, -pivot.y, -zArriere / nAr * k);
        }
    }
}
