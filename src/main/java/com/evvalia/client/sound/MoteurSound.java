package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/**
 * Le bruit d'un moteur en marche : un son en boucle dont la hauteur et le
 * volume suivent le régime lissé, pondéré par sa couche.
 */
public class MoteurSound extends AbstractTickableSoundInstance {
    /** Lissage du régime (fraction comblée par tick). */
    private static final float LISSAGE = 0.3f;
    /** Hauteur maximale. */
    private static final float HAUTEUR_MAX = 1.92f;
    /** Volume au ralenti, puis gain avec le régime. */
    private static final float VOLUME_RALENTI = 0.24f;
    private static final float VOLUME_GAGNE = 0.5f;

    private final VehicleEntity vehicule;
    private final Couche couche;
    /** Ton du moteur, depuis le profil du véhicule. */
    private final float ton;
    private float regimeLisse;

    /** Rôle du son dans le mélange. */
    public enum Couche {
        /** Grondement du ralenti, qui s'efface en montant en régime. */
        RALENTI(0.20f, 0.62f, true, 0.88f, 0.42f),
        /** Bruit de charge, qui monte avec le régime. */
        CHARGE(0.28f, 0.70f, false, 0.80f, 0.55f),
        /** Son unique, sur toute la plage de régime. */
        SEULE(0f, 0f, false, 0.72f, 0.85f);

        private final float depart;
        private final float arrivee;
        private final boolean decroit;
        private final float bas;
        private final float gagnee;

        Couche(float depart, float arrivee, boolean decroit, float bas, float gagnee) {
            this.depart = depart;
            this.arrivee = arrivee;
            this.decroit = decroit;
            this.bas = bas;
            this.gagnee = gagnee;
        }

        /** Part de cette couche pour un régime lissé : transition douce
            (smoothstep) entre {@code depart} et {@code arrivee}, croissante
            ou décroissante. */
        float part(float regime) {
            // Checked first: SEULE has depart equal to arrivee, which would give 0/0 below.
            if (this == SEULE) return 1f;
            float t = Mth.clamp((regime - depart) / (arrivee - depart), 0f, 1f);
            // Smoothstep gives 0.5 midway, at rpm 0.41 for RALENTI and 0.49 for CHARGE, so the two
            // layers overlap across 0.28–0.62.
            t = t * t * (3f - 2f * t);
            return decroit ? 1f - t : t;
        }
    }

    public MoteurSound(VehicleEntity vehicule, SoundEvent son, Couche couche) {
        super(son, SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
        this.vehicule = vehicule;
        this.couche = couche;
        this.ton = vehicule.profil().ton();
        this.regimeLisse = vehicule.regimeEntendu(1f);
        this.looping = true;
        this.delay = 0;
        this.volume = 0f;
        placer();
    }

    /**
     * Le son démarre même silencieux : le volume monte ensuite avec le régime.
     */
    @Override
    public boolean canStartSilent() {
        // Volume starts at 0; without this the sound manager would skip the instance rather than
        // start it silent.
        return true;
    }

    private void placer() {
        this.x = vehicule.getX();
        // Mid-height of the bounding box, refreshed each tick.
        this.y = vehicule.getY() + vehicule.getBbHeight() * 0.5;
        this.z = vehicule.getZ();
    }

    @Override
    public void tick() {
        // Stopping is final: a restarted engine needs a new instance.
        if (!vehicule.isAlive() || !vehicule.enMarche()) {
            this.stop();
            return;
        }
        placer();
        float vise = vehicule.regimeEntendu(1f);
        // Closes 30% of the gap each tick.
        regimeLisse += (vise - regimeLisse) * LISSAGE;
        // Only the top is capped. CHARGE with ton 1 at full rpm gives 0.80 + 0.55 = 1.35; at rest,
        // RALENTI plays at 0.88 × ton.
        this.pitch = Math.min(HAUTEUR_MAX, ton * (couche.bas + couche.gagnee * regimeLisse));
        // Volume selon le régime, pondéré par la part de sa couche.
        this.volume = (VOLUME_RALENTI + VOLUME_GAGNE * regimeLisse) * couche.part(regimeLisse);
    }
}
