// Stand-in de NeoForge : une réserve d'énergie simple, bornée en entrée et en sortie.
package net.neoforged.neoforge.energy;

public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected int capacity;
    protected int maxReceive;
    protected int maxExtract;

    public EnergyStorage(int capacity, int maxReceive, int maxExtract, int energy) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
        this.energy = Math.max(0, Math.min(capacity, energy));
    }

    @Override
    public int receiveEnergy(int combien, boolean simuler) {
        int recu = Math.min(capacity - energy, Math.min(maxReceive, Math.max(0, combien)));
        if (!simuler) energy += recu;
        return recu;
    }

    @Override
    public int extractEnergy(int combien, boolean simuler) {
        int pris = Math.min(energy, Math.min(maxExtract, Math.max(0, combien)));
        if (!simuler) energy -= pris;
        return pris;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }

    @Override
    public int getMaxEnergyStored() {
        return capacity;
    }

    @Override
    public boolean canExtract() {
        return maxExtract > 0;
    }

    @Override
    public boolean canReceive() {
        return maxReceive > 0;
    }
}
