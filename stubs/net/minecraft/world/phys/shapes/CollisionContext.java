// Stand-in de Minecraft : le contexte d'une forme de collision (un type, passé tel quel).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() {
        return EMPTY;
    }
}
