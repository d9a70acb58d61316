// Stand-in de Minecraft : les modèles cuits ; tous sans face ici, faute de modèles chargés. Garde les modèles
// additionnels inscrits par ModelEvent.RegisterAdditional et les adresses demandées, pour qu'on lise ce qu'un rendu a pris ;
// un test peut donner le modèle d'une adresse, que l'art manquant ne fournit pas ; les autres savent leur adresse.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelManager {
    /** Un modèle sans face, désigné par son adresse. */
    public record Vide(ModelResourceLocation adresse) implements BakedModel {
        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState etat, @Nullable Direction cote, RandomSource hasard, ModelData donnees,
                                        @Nullable RenderType type) {
            return List.of();
        }
    }

    /** Les modèles additionnels inscrits au démarrage du client. */
    public final Set<ModelResourceLocation> additionnels = new LinkedHashSet<>();

    /** Les adresses demandées, dans l'ordre. */
    public final List<ModelResourceLocation> demandes = new ArrayList<>();

    /** Les modèles donnés par un test, par adresse ; les autres sont vides. */
    public final Map<ModelResourceLocation, BakedModel> modeles = new HashMap<>();

    public BakedModel getModel(ModelResourceLocation adresse) {
        demandes.add(adresse);
        return modeles.getOrDefault(adresse, new Vide(adresse));
    }
}
