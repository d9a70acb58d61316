// Stand-in de Minecraft : une propriété d'état qui vaut une direction.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public final class DirectionProperty extends EnumProperty<Direction> {
    private DirectionProperty(String nom, List<Direction> valeurs) {
        super(nom, valeurs);
    }

    public static DirectionProperty create(String nom, Direction... valeurs) {
        return new DirectionProperty(nom, List.of(valeurs));
    }
}
