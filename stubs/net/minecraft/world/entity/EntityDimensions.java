// Stand-in de Minecraft : la largeur et la hauteur d'une entité.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float largeur, float hauteur) {
        return new EntityDimensions(largeur, hauteur);
    }
}
