// Stand-in de Minecraft : le monde du client, qui partage les états de bloc du serveur et tient ses copies des entités
// et des entités de bloc ; à chaque tick, elles tournent côté client.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import hote.Cases;
import hote.Chargeur;

public class ClientLevel extends Level {
    /** Les particules ajoutées, dans l'ordre ; rien ne les dessine. */
    public final List<ParticleOptions> particules = new ArrayList<>();

    public ClientLevel(Cases cases) {
        super(cases, true);
    }

    @Override
    public RecipeManager getRecipeManager() {
        return Chargeur.recettes();
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entites.values());
    }

    public void setDayTime(long heure) {
        dayTime = heure;
    }

    public void setGameTime(long temps) {
        gameTime = temps;
    }

    /** La clarté du ciel, de 1 en plein jour à 0.2 la nuit. */
    public float getSkyDarken(float partialTick) {
        return 1.0F - getSkyDarken() / 11.0F * 0.8F;
    }

    public void playLocalSound(double x, double y, double z, SoundEvent son, SoundSource source, float volume, float hauteur,
                               boolean retard) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(son, source, volume, hauteur, random, x, y, z));
    }

    @Override
    public void addParticle(ParticleOptions particule, double x, double y, double z, double vx, double vy, double vz) {
        particules.add(particule);
    }

    /** Pose l'entité de bloc reçue du serveur à sa place. */
    public void setBlockEntity(BlockEntity entite) {
        entite.setLevel(this);
        BlockEntity avant = entitesDeBloc.put(entite.getBlockPos(), entite);
        if (avant != null && avant != entite) avant.setRemoved();
    }

    /** Un tick du client : les entités (et leurs passagers), puis les entités de bloc qui ont un ticker côté client. */
    public void tick() {
        for (Entity e : new ArrayList<>(entites.values())) {
            if (!e.isRemoved() && !e.isPassenger()) {
                e.tickCount++;
                e.tick();
                passagers(e);
            }
        }
        tournerLesEntitesDeBloc();
    }

    private void passagers(Entity monture) {
        for (Entity p : monture.getPassengers()) {
            p.tickCount++;
            p.rideTick();
            passagers(p);
        }
    }
}
