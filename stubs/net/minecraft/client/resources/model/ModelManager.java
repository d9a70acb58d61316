// Stand-in de Minecraft : les modèles cuits ; tous sans face ici, faute de modèles chargés. Garde les modèles
// additionnels inscrits par ModelEvent.RegisterAdditional et les adresses demandées, pour qu'on lise ce qu'un rendu a pris ;
// un test peut donner le modèle d'une adresse, que l'art manquant ne fournit pas.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelManager {
    private static final BakedModel VIDE = (etat, cote, hasard, donnees, type) -> List.of();

    /** Les modèles additionnels inscrits au démarrage du client. */
    public final Set<ModelResourceLocation> additionnels = new LinkedHashSet<>();

    /** Les adresses demandées, dans l'ordre. */
    public final List<ModelResourceLocation> demandes = new ArrayList<>();

    /** Les modèles donnés par un test, par adresse ; les autres sont vides. */
    public final Map<ModelResourceLocation, BakedModel> modeles = new HashMap<>();

    public BakedModel getModel(ModelResourceLocation adresse) {
        demandes.add(adresse);
        return modeles.getOrDefault(adresse, VIDE);
    }
}
