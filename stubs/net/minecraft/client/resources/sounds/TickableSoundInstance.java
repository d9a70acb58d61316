// Stand-in de Minecraft : un son mis à jour à chaque tick du client, jusqu'à ce qu'il s'arrête.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
