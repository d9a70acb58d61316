// Stand-in de Minecraft : le monde du serveur ; à chaque tick, l'heure avance, les entités puis les entités de bloc tournent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import hote.Cases;

public class ServerLevel extends Level {
    private final MinecraftServer serveur;

    public ServerLevel(MinecraftServer serveur, Cases cases) {
        super(cases, false);
        this.serveur = serveur;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return serveur.getRecipeManager();
    }

    public void setDayTime(long heure) {
        dayTime = heure;
    }

    public void setWeatherParameters(int dureeClaire, int dureePluie, boolean pluieTombe, boolean orageGronde) {
        // Durations are ignored and levels jump to 0 or 1; the game keeps the durations and fades
        // levels over ticks.
        pluie = pluieTombe ? 1.0F : 0.0F;
        orage = orageGronde ? 1.0F : 0.0F;
    }

    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, Cases.SOL + 1, 0);
    }

    public List<ServerPlayer> players() {
        return entites.values().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public <T extends ParticleOptions> int sendParticles(T particule, double x, double y, double z, int nombre,
                                                        double dx, double dy, double dz, double vitesse) {
        // Sends nothing and returns 0; the game's version returns how many players received the
        // particles.
        return 0;
    }

    public void tick() {
        dayTime++;
        gameTime++;
        for (Entity e : new ArrayList<>(entites.values())) {
            if (!e.isRemoved() && !e.isPassenger()) {
                e.setOldPosAndRot();
                e.tickCount++;
                e.tick();
                passagers(e);
            }
        }
        tournerLesEntitesDeBloc();
    }

    private void passagers(Entity monture) {
        for (Entity p : monture.getPassengers()) {
            if (p.isRemoved() || p.getVehicle() != monture) continue;
            p.setOldPosAndRot();
            p.tickCount++;
            p.rideTick();
            passagers(p);
        }
    }
}
