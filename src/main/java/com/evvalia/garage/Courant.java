package com.evvalia.garage;

import net.neoforged.neoforge.energy.EnergyStorage;

public class Courant extends EnergyStorage {
    private final Runnable quandChange;

    public Courant(int capacite, Runnable quandChange) {
        // Accepts up to full capacity per transfer, allows no outside extraction, and starts
        // empty.
        super(capacite, capacite, 0, 0);
        this.quandChange = quandChange;
    }

    /** Le courant versé par un fil compte comme un changement, pour que la machine soit sauvée. */
    @Override
    public int receiveEnergy(int combien, boolean simuler) {
        int recu = super.receiveEnergy(combien, simuler);
        if (recu > 0 && !simuler) quandChange.run();
        return recu;
    }

    public void poser(int valeur) {
        energy = Math.max(0, Math.min(valeur, capacity));
    }

    public boolean aAssez(int combien) {
        // Always true when power isn't required.
        return !Machines.courantRequis() || energy >= combien;
    }

    /** Prend `combien` unités si elles sont là ; ne prend rien sinon. Sans courant requis : toujours vrai. */
    public boolean consommer(int combien) {
        if (!Machines.courantRequis() || combien <= 0) return true;
        if (energy < combien) return false;
        energy -= combien;
        quandChange.run();
        return true;
    }
}
