// Stand-in de Minecraft : le contexte d'une forme de collision (un type, passé tel quel).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
