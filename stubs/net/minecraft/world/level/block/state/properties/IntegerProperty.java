// Stand-in de Minecraft : une propriété d'état entière, de min à max.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String nom, int min, int max) {
        super(nom, IntStream.rangeClosed(min, max).boxed().toList());
    }

    public static IntegerProperty create(String nom, int min, int max) {
        return new IntegerProperty(nom, min, max);
    }
}
