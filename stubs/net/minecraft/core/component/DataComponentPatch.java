// Stand-in de Minecraft : les composants qu'une pile ajoute à ceux de son objet (lus pour les afficher).
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DataComponentPatch {
    private final Map<DataComponentType<?>, Object> composants;

    public DataComponentPatch(Map<DataComponentType<?>, Object> composants) {
        this.composants = new LinkedHashMap<>(composants);
    }

    @Override
    public String toString() {
        return composants.toString();
    }
}
