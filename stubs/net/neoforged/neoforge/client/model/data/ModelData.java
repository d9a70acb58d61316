// Stand-in de NeoForge : les données d'un modèle ; seules les données vides servent.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
