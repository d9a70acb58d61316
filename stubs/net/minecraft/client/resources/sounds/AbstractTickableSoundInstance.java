// Stand-in de Minecraft : la base des sons qui se mettent à jour à chaque tick.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean arrete;

    protected AbstractTickableSoundInstance(SoundEvent son, SoundSource source, RandomSource hasard) {
        super(son, source, hasard);
    }

    @Override
    public boolean isStopped() {
        return arrete;
    }

    protected final void stop() {
        arrete = true;
        looping = false;
    }
}
