package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Un clip d'un moteur à nappes, joué en boucle et collé au véhicule.
 *
 * <p>Son volume et sa hauteur sont demandés à chaque tour au
 * {@link MoteurANappes} qui le porte, selon son rang dans la gamme.</p>
 */
public class NappeSound extends AbstractTickableSoundInstance {

    /** Le nombre de tours de silence tolérés avant que le son s'arrête. */
    private static final int SILENCE_AVANT_DE_PARTIR = 20;

    private final MoteurANappes moteur;
    private final int rang;
    private final boolean retenu;

    private int muette;

    NappeSound(MoteurANappes moteur, SoundEvent son, int rang, boolean retenu) {
        super(son, SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
        this.moteur = moteur;
        this.rang = rang;
        this.retenu = retenu;
        this.looping = true;
        this.delay = 0;
        // Volume and pitch are set before the first tick so the first frame already plays at the
        // right level.
        this.volume = moteur.volume(rang, retenu);
        this.pitch = moteur.hauteur(rang);
        placer();
    }

    /**
     * Lets a layer start at zero volume; without this the sound manager may skip an instance that
     * starts silent.
     */
    @Override
    public boolean canStartSilent() {
        return true;
    }

    /** Collé au véhicule, à mi-hauteur. */
    private void placer() {
        VehicleEntity vehicule = moteur.vehicule;
        this.x = vehicule.getX();
        this.y = vehicule.getY() + vehicule.getBbHeight() * 0.5D;
        this.z = vehicule.getZ();
    }

    @Override
    public void tick() {
        // The clip stops as soon as its engine stops, whatever its volume.
        if (!moteur.tourne()) {
            stop();
            return;
        }
        placer();
        this.pitch = moteur.hauteur(rang);
        this.volume = moteur.volume(rang, retenu);
        // S'éteint après être resté muet un court instant.
        this.muette = volume < MoteurANappes.AUDIBLE ? muette + 1 : 0;
        if (muette > SILENCE_AVANT_DE_PARTIR) {
            stop();
        }
    }
}
