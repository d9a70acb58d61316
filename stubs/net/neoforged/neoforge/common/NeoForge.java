// Stand-in de NeoForge : le bus d'événements du jeu, qui refuse les événements du bus des mods.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    private NeoForge() {}

    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(genre -> {
        if (IModBusEvent.class.isAssignableFrom(genre))
            throw new IllegalArgumentException(genre.getName() + " is a mod-bus event (IModBusEvent): it is not allowed on the game bus");
    }).build();
}
