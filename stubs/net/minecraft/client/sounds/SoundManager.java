// Stand-in de Minecraft : le gestionnaire des sons. Rien ne s'entend ; il garde les sons qui jouent, met à jour à chaque
// tick ceux qui le demandent, lâche ceux qui se sont arrêtés, et note tous ceux qu'on lui a fait jouer.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    /** Les sons qui jouent. */
    public final List<SoundInstance> actifs = new ArrayList<>();
    /** Tous les sons joués depuis l'ouverture de la partie, dans l'ordre. */
    public final List<SoundInstance> joues = new ArrayList<>();

    public void play(SoundInstance son) {
        joues.add(son);
        if (!(son instanceof TickableSoundInstance t && t.isStopped())) actifs.add(son);
    }

    public boolean isActive(SoundInstance son) {
        return actifs.contains(son);
    }

    /** Un tick : les sons à mise à jour se mettent à jour ; ceux qui s'arrêtent et les sons simples, déjà joués, partent. */
    public void tick() {
        for (SoundInstance son : new ArrayList<>(actifs)) {
            if (son instanceof TickableSoundInstance t && !t.isStopped()) t.tick();
        }
        actifs.removeIf(son -> !(son instanceof TickableSoundInstance t) || t.isStopped());
    }
}
