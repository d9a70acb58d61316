// Stand-in de l'hôte : la langue anglaise du jeu, lue dans assets/<ns>/lang/en_us.json sur le classpath.
package hote;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public final class Langue {
    private Langue() {}

    private static Map<String, String> textes;

    /** Le texte de cette clé ; une clé inconnue se lit telle quelle, comme dans le jeu. */
    public static synchronized String traduire(String cle) {
        if (textes == null) {
            textes = new HashMap<>();
            Ressources.lister("assets").forEach((chemin, fichier) -> {
                if (chemin.matches("[^/]+/lang/en_us\\.json")) {
                    JsonObject objet = JsonParser.parseString(Ressources.lire(fichier)).getAsJsonObject();
                    objet.entrySet().forEach(e -> textes.put(e.getKey(), e.getValue().getAsString()));
                }
            });
        }
        return textes.getOrDefault(cle, cle);
    }
}
