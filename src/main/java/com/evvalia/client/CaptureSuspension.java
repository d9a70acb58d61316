package com.evvalia.client;

import com.mojang.logging.LogUtils;
import com.evvalia.entity.VehicleEntity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

/**
 * Capture d'ecran de la suspension d'un engin : plusieurs etats forces,
 * chacun vu de profil et de l'avant, puis le jeu s'arrete.
 */
public final class CaptureSuspension {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Hauteur du plateau de pierre lisse. */
    private static final int PLATEAU_Y = 200;

    private CaptureSuspension() {
    }

    /** Ajoute aux etapes la capture de la suspension de l'engin {@code cible}. */
    public static void suspension(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.getInstance();
        // The HUD stays hidden for every photo and is shown again in the last step.
        jeu.options.hideGui = true;

        // Centre du plateau, ou l'engin est pose.
        double[] centre = new double[3];

        surLeServeur(joueur -> {
            // Peaceful difficulty, a fixed noon and clear weather keep every shot alike.
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            joueur.serverLevel().setDayTime(6000);
            joueur.serverLevel().setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);

            BlockPos spawn = joueur.serverLevel().getSharedSpawnPos();
            BlockPos sol = new BlockPos(spawn.getX(), PLATEAU_Y, spawn.getZ());

            // Plateau de pierre lisse, avec quatre blocs d'air au-dessus.
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    joueur.serverLevel().setBlockAndUpdate(sol.offset(dx, 0, dz), Blocks.SMOOTH_STONE.defaultBlockState());
                    for (int dy = 1; dy <= 4; dy++) {
                        joueur.serverLevel().setBlockAndUpdate(sol.offset(dx, dy, dz), Blocks.AIR.defaultBlockState());
                    }
                }
            }
            // On retire toutes les entites proches sauf les joueurs.
            joueur.serverLevel().getEntitiesOfClass(Entity.class,
                    new AABB(sol).inflate(12),
                    e -> !(e instanceof ServerPlayer)).forEach(Entity::discard);

            centre[0] = sol.getX() + 0.5;
            // The engine stands on the slab top, at the centre of the middle block.
            centre[1] = sol.getY() + 1;
            centre[2] = sol.getZ() + 0.5;

            // L'engin a capturer, au centre du plateau.
            Entity e = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible)).create(joueur.serverLevel());
            e.moveTo(centre[0], centre[1], centre[2], 0, 0);
            joueur.serverLevel().addFreshEntity(e);
        });
        // This wait leaves time for the engine to appear on the client before its suspension is
        // logged.
        attendre(etapes, 40);

        // Journalise la definition de suspension de chaque engin visible.
        etapes.add(() -> {
            for (Entity e : jeu.level.entitiesForRendering()) {
                if (e instanceof VehicleEntity v) {
                    LOGGER.info("Suspension : {} definition {}", v.profil().nom(), Suspension.de(v.profil()));
                }
            }
        });

        // Chaque etat force, vu de profil et de l'avant.
        Object[][] etats = {
            {"repos", Map.of("*", 0f)},
            {"a_fond", Map.of("*", 1f)},
            {"detendue", Map.of("*", -0.3f)},
            {"plongee", Map.of("avant", 1f, "*", -0.2f)},
            {"tassee", Map.of("arriere", 1f, "*", -0.2f)},
        };

        for (Object[] etat : etats) {
            @SuppressWarnings("unchecked")
            Map<String, Float> forcee = (Map<String, Float>) etat[1];
            // Each state is set in its own step, before both of its views.
            etapes.add(() -> Suspension.forcee = forcee);
            // The profile view is 2.6 blocks out at yaw 90, with eyes 0.7 above the slab. The
            // front view is 2.0 out at yaw 130, which is about +1.53 on x and +1.29 on z from the
            // centre.
            vue(etapes, centre, 2.6, 0.7, 90, 5, "suspension_" + cible + "_" + etat[0] + "_profil");
            vue(etapes, centre, 2.0, 1.1, 130, 18, "suspension_" + cible + "_" + etat[0] + "_avant");
        }

        etapes.add(() -> {
            Suspension.forcee = null;
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            // Stops the game once the last photo has been taken.
            jeu.stop();
        });
    }

    /** Place la camera, attend, puis prend la photo. */
    private static void vue(List<Runnable> etapes, double[] centre, double distance, double hauteur,
                             float lacet, float tangage, String nom) {
        Minecraft jeu = Minecraft.getInstance();
        etapes.add(() -> {
            // Position de la camera autour du centre, selon le lacet.
            double a = Math.toRadians(lacet);
            double ox = centre[0] + Math.sin(a) * distance;
            double oz = centre[2] - Math.cos(a) * distance;
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            jeu.options.fov().set(55);

            // Le joueur vole, les yeux a la hauteur voulue au-dessus du plateau.
            surLeServeur(joueur -> {
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                // The eye height is subtracted so that the eyes, not the feet, end up hauteur
                // above the slab.
                joueur.teleportTo(joueur.serverLevel(), ox,
                        centre[1] + hauteur - joueur.getEyeHeight(), oz, lacet, tangage);
            });
            // This is inserted at the head of the list, ahead of the 16 wait steps and the photo,
            // so the client view is aimed before the shot.
            etapes.add(0, () -> viser(lacet, tangage));
        });
        attendre(etapes, 16);
        etapes.add(() -> photo(nom));
    }

    /** Fixe le regard du joueur cote client. */
    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur = Minecraft.getInstance().player;
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        // The previous-tick angles are set too, so the rendered view does not interpolate from the
        // old direction.
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    private static void attendre(List<Runnable> etapes, int ticks) {
        // Empty steps only spend time; each one stands for one tick of waiting.
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {
            });
        }
    }

    /** Execute sur le thread serveur, du cote integre. */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        // The player is looked up by UUID on the server thread at the moment the action runs.
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        // The result message is ignored.
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), message -> {
        });
    }
}
