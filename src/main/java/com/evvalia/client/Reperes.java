/*
 * Loads a profile's client-side landmarks from a JSON resource named after the profile and caches
 * the result by profile name. A missing or unreadable file is cached as an empty result, so each
 * name is read only once until oublier clears the cache. de looks a profile up or reads it. lire
 * parses the lighting curves, the point lists, the key position and normal, and the suspension.
 * eclat turns one curve into a brightness at a given time.
 */
package com.evvalia.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.evvalia.entity.Profil;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.phys.Vec3;

/**
 * Les repères côté client d'un profil : les points de ses phares et les courbes
 * de leur allumage, l'écran, la clé et la suspension, lus dans
 * {@code reperes/<nom>.json}.
 */
public record Reperes(Vec3[] phares, float[][][] allumage, Vec3[] ecran, Vec3 cle, Vec3 sensCle,
        Suspension.Definition suspension) {

    /** L'absence est elle aussi notée, pour ne pas retenter la lecture chaque image. */
    private static final Map<String, Optional<Reperes>> LUS = new HashMap<>();

    public static Reperes de(Profil profil) {
        // Gives null when the resource is absent or failed to parse, because the cached empty
        // Optional is turned into null.
        return LUS.computeIfAbsent(profil.nom(), Reperes::lire).orElse(null);
    }

    /** Vide le cache des repères lus. */
    public static void oublier() {
        LUS.clear();
    }

    private static Optional<Reperes> lire(String nom) {
        ResourceLocation adresse = ResourceLocation.fromNamespaceAndPath("moretransport_bike",
                "reperes/" + nom + ".json");
        Optional<Resource> ressource = Minecraft.getInstance().getResourceManager().getResource(adresse);
        if (ressource.isEmpty()) {
            return Optional.empty();
        }
        try (Reader lecteur = ressource.get().openAsReader()) {
            JsonObject json = JsonParser.parseReader(lecteur).getAsJsonObject();

            // Each curve is a list of [time, value] pairs, and entries past the second in a pair
            // are ignored. Without an "allumage" key there are no curves, so eclat returns 1 for
            // every segment.
            JsonArray courbes = json.has("allumage") ? json.getAsJsonArray("allumage") : new JsonArray();
            float[][][] allumage = new float[courbes.size()][][];
            for (int i = 0; i < allumage.length; i++) {
                JsonArray cles = courbes.get(i).getAsJsonArray();
                allumage[i] = new float[cles.size()][];
                for (int k = 0; k < cles.size(); k++) {
                    JsonArray c = cles.get(k).getAsJsonArray();
                    allumage[i][k] = new float[] {c.get(0).getAsFloat(), c.get(1).getAsFloat()};
                }
            }

            Vec3[] phares = points(json.has("phares") ? json.getAsJsonArray("phares") : new JsonArray());
            // phares falls back to an empty array, but ecran stays null when absent, so users of
            // ecran must check for null.
            Vec3[] ecran = json.has("ecran") ? points(json.getAsJsonArray("ecran")) : null;
            Vec3 cle = null;
            Vec3 sensCle = null;
            // If "cle" lacks "position" or "normale", point gets null and throws, and the catch
            // below turns the whole profile into an empty result.
            if (json.has("cle")) {
                JsonObject barillet = json.getAsJsonObject("cle");
                cle = point(barillet.getAsJsonArray("position"));
                sensCle = point(barillet.getAsJsonArray("normale"));
            }
            Suspension.Definition suspension = json.has("suspension")
                    ? Suspension.Definition.lire(json.getAsJsonObject("suspension")) : null;
            return Optional.of(new Reperes(phares, allumage, ecran, cle, sensCle, suspension));
        } catch (Exception e) {
            LogUtils.getLogger().error("Reperes illisibles : {}", adresse, e);
            return Optional.empty();
        }
    }

    private static Vec3[] points(JsonArray liste) {
        Vec3[] points = new Vec3[liste.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = point(liste.get(i).getAsJsonArray());
        }
        return points;
    }

    /**
     * Needs at least three numeric entries; any more are ignored.
     */
    static Vec3 point(JsonArray xyz) {
        return new Vec3(xyz.get(0).getAsDouble(), xyz.get(1).getAsDouble(), xyz.get(2).getAsDouble());
    }

    /**
     * L'éclat d'un segment à l'instant {@code t}, interpolé entre ses clés : 0 avant
     * la première, la dernière valeur après, 1 pour un segment sans courbe.
     */
    public float eclat(int segment, float t) {
        // Segments beyond the listed curves stay fully lit.
        if (segment >= allumage.length) {
            return 1.0F;
        }
        float[][] cles = allumage[segment];
        if (cles.length == 0 || t < cles[0][0]) {
            return 0.0F;
        }
        for (int k = 1; k < cles.length; k++) {
            if (t < cles[k][0]) {
                // The loop stops at the first key later than t, so keys are expected in rising
                // time order. With keys (0,0) and (2,1) and t=0.5, a is 0.25 and the result is
                // 0.25. The 0.001 floor avoids dividing by zero when two keys share a time.
                float a = (t - cles[k - 1][0]) / Math.max(0.001F, cles[k][0] - cles[k - 1][0]);
                return cles[k - 1][1] + (cles[k][1] - cles[k - 1][1]) * a;
            }
        }
        // At or past the last key's time, the last value holds.
        return cles[cles.length - 1][1];
    }
}
