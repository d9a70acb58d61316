// Stand-in de l'hôte : les tags des données (data/<ns>/tags/<genre>/<chemin>.json), avec leurs renvois « #tag ».
package hote;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Etiquettes {
    private Etiquettes() {}

    private static final Pattern CHEMIN = Pattern.compile("([^/]+)/tags/([^/]+)/(.+)\\.json");
    /** Les valeurs écrites de chaque tag, par genre (« block », « item », « fluid », « entity_type ») puis par nom. */
    private static Map<String, Map<ResourceLocation, List<String>>> ecrits;
    /** Les tags de blocs du jeu lui-même que les données du mod citent (#minecraft:dirt, sand, snow). */
    private static final Map<String, List<String>> DU_JEU = Map.of(
            "dirt", List.of("minecraft:dirt", "minecraft:grass_block", "minecraft:coarse_dirt", "minecraft:podzol", "minecraft:rooted_dirt", "minecraft:mycelium"),
            "sand", List.of("minecraft:sand", "minecraft:red_sand", "minecraft:suspicious_sand"),
            "snow", List.of("minecraft:snow", "minecraft:snow_block", "minecraft:powder_snow"));

    /** Vrai si ce nom est dans le tag, directement ou par un tag qu'il cite ; un tag sans données est vide. */
    public static boolean contient(TagKey<?> tag, @Nullable ResourceLocation nom) {
        return nom != null && membres(tag.registry().location().getPath(), tag.location(), new HashSet<>()).contains(nom);
    }

    private static synchronized Set<ResourceLocation> membres(String genre, ResourceLocation tag, Set<ResourceLocation> vus) {
        if (ecrits == null) charger();
        Set<ResourceLocation> noms = new HashSet<>();
        if (!vus.add(tag)) return noms;
        for (String v : ecrits.getOrDefault(genre, Map.of()).getOrDefault(tag, List.of())) {
            if (v.startsWith("#")) noms.addAll(membres(genre, ResourceLocation.parse(v.substring(1)), vus));
            else noms.add(ResourceLocation.parse(v));
        }
        return noms;
    }

    private static void charger() {
        ecrits = new HashMap<>();
        DU_JEU.forEach((tag, noms) -> ecrits.computeIfAbsent("block", g -> new HashMap<>())
                .put(ResourceLocation.withDefaultNamespace(tag), new ArrayList<>(noms)));
        Ressources.lister("data").forEach((chemin, fichier) -> {
            Matcher m = CHEMIN.matcher(chemin);
            if (!m.matches()) return;
            List<String> valeurs = ecrits.computeIfAbsent(m.group(2), g -> new HashMap<>())
                    .computeIfAbsent(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(3)), t -> new ArrayList<>());
            for (JsonElement e : JsonParser.parseString(Ressources.lire(fichier)).getAsJsonObject().getAsJsonArray("values")) {
                valeurs.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
            }
        });
    }
}
