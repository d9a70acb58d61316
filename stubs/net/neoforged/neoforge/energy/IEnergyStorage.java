// Stand-in de NeoForge : une réserve d'énergie.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    int receiveEnergy(int combien, boolean simuler);

    int getEnergyStored();
}
