// Stand-in de Minecraft : la valeur d'un attribut sur une entité (sans modificateurs).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;

    public AttributeInstance(double base) {
        this.base = base;
    }

    public void setBaseValue(double base) {
        this.base = base;
    }

    public double getValue() {
        return base;
    }
}
