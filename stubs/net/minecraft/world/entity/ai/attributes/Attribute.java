// Stand-in de Minecraft : un attribut d'entité et sa valeur par défaut.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaut;

    public Attribute(String descriptionId, double defaut) {
        this.descriptionId = descriptionId;
        this.defaut = defaut;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaut;
    }
}
