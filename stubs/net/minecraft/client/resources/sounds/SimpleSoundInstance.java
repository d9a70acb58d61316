// Stand-in de Minecraft : un son joué une fois, à un endroit ou pour l'interface.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * forUI passes NEUTRAL where Minecraft uses MASTER, though the base here drops the source anyway.
 */
public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent son, SoundSource source, float volume, float hauteur, RandomSource hasard, double x,
                               double y, double z) {
        super(son, source, hasard);
        this.volume = volume;
        this.pitch = hauteur;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> son, float hauteur) {
        SimpleSoundInstance ui = new SimpleSoundInstance(son.value(), SoundSource.NEUTRAL, 0.25F, hauteur,
                SoundInstance.createUnseededRandom(), 0.0D, 0.0D, 0.0D);
        ui.relative = true;
        ui.attenuation = SoundInstance.Attenuation.NONE;
        return ui;
    }
}
