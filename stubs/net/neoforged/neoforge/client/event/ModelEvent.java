// Stand-in de NeoForge : l'inscription des modèles additionnels (bus du mod).
package net.neoforged.neoforge.client.event;

import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event implements IModBusEvent {
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ModelResourceLocation> modeles;

        public RegisterAdditional(Set<ModelResourceLocation> modeles) {
            this.modeles = modeles;
        }

        public void register(ModelResourceLocation modele) {
            modeles.add(modele);
        }
    }
}
