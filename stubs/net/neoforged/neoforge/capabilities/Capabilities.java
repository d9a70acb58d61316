// Stand-in de NeoForge : les capacités de NeoForge dont le mod se sert.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * create ignores its name here, so each call gives a new capability, while NeoForge returns the
 * same one for the same name.
 */
public final class Capabilities {
    private Capabilities() {}

    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK =
                BlockCapability.create(nom("energy"), IEnergyStorage.class, Direction.class);
    }

    public static final class FluidHandler {
        public static final EntityCapability<IFluidHandler, Direction> ENTITY =
                EntityCapability.create(nom("fluid_handler"), IFluidHandler.class, Direction.class);
        public static final ItemCapability<IFluidHandlerItem, Void> ITEM =
                ItemCapability.create(nom("fluid_handler_item"), IFluidHandlerItem.class, Void.class);
    }

    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                BlockCapability.create(nom("item_handler"), IItemHandler.class, Direction.class);
    }

    private static ResourceLocation nom(String chemin) {
        return ResourceLocation.fromNamespaceAndPath("neoforge", chemin);
    }
}
