// Stand-in de NeoForge : ce qui contient des fluides, cuve par cuve, et se remplit ou se vide.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandler {
    int getTanks();

    FluidStack getFluidInTank(int cuve);

    int getTankCapacity(int cuve);

    boolean isFluidValid(int cuve, FluidStack quoi);

    int fill(FluidStack quoi, FluidAction action);

    FluidStack drain(FluidStack quoi, FluidAction action);

    FluidStack drain(int combien, FluidAction action);

    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }
    }
}
