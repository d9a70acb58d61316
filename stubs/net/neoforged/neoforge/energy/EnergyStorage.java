// Stand-in de NeoForge : une réserve d'énergie simple, bornée en entrée.
package net.neoforged.neoforge.energy;

public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected int capacity;
    protected int maxReceive;

    /**
     * This stub drops maxExtract and has no extractEnergy, unlike NeoForge, whose EnergyStorage
     * keeps maxExtract and can be drained.
     */
    public EnergyStorage(int capacity, int maxReceive, int maxExtract, int energy) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.energy = Math.max(0, Math.min(capacity, energy));
    }

    @Override
    public int receiveEnergy(int combien, boolean simuler) {
        int recu = Math.min(capacity - energy, Math.min(maxReceive, Math.max(0, combien)));
        if (!simuler) energy += recu;
        return recu;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }
}
