// Stand-in de Minecraft : une propriété d'état vraie ou fausse.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String nom) {
        super(nom, List.of(true, false));
    }

    public static BooleanProperty create(String nom) {
        return new BooleanProperty(nom);
    }
}
