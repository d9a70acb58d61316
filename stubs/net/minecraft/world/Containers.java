// Stand-in de Minecraft : lâche une pile dans le monde.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropItemStack(Level monde, double x, double y, double z, ItemStack pile) {
        if (!pile.isEmpty()) monde.addFreshEntity(new ItemEntity(monde, x, y, z, pile.copy()));
    }
}
