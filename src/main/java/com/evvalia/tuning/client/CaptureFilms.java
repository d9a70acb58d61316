/*
 * Builds a queue of steps that photographs one vehicle type under each film and each trim kit.
 * films() prepares the world once on the integrated server, then appends, in order, a
 * paint-and-trim step, a camera move, wait steps and a screenshot for every variant. It ends with
 * a step that restores the GUI and stops the game. The one-element arrays centre and pose are
 * filled on the server thread and read by the later steps. Waits are counted in empty steps added
 * by attendre.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.evvalia.tuning.Tuning;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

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
 * Capture la personnalisation <i>films</i> : chaque film de la gamme sur une
 * carrosserie peinte (bleue), plus chacun des kits d'habillage.
 *
 * <p>Les images tombent dans
 * <code>screenshots/films_&lt;moto&gt;_&lt;film&gt;_&lt;vue&gt;.png</code>.
 */
public final class CaptureFilms {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Altitude du plateau. */
    private static final int PLATEAU_Y = 200;

    /** Bleu demandé pour la carrosserie (0x2E5FA8). */
    private static final int BLEU = 0x2E5FA8;

    private CaptureFilms() {}

    /** Ajoute les étapes de capture à la chaîne. */
    public static void films(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.getInstance();
        // The HUD is hidden right away so that none of the screenshots taken by the later steps
        // include it.
        jeu.options.hideGui = true;

        // These are arrays rather than locals because the lambdas must capture effectively final
        // references, while the server-side setup fills them in later.
        double[] centre = new double[3];
        Entity[] pose = new Entity[1];

        // Le plateau dégagé et l'engin au point d'apparition, une fois pour toutes.
        surLeServeur(joueur -> {
            // This block is submitted to the server as soon as films() runs, not queued as a step;
            // the 40 empty steps that follow leave it time to finish.
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            joueur.serverLevel().setDayTime(6000);
            joueur.serverLevel().setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            BlockPos spawn = joueur.serverLevel().getSharedSpawnPos();
            // The platform sits at PLATEAU_Y straight above the world spawn, whatever the terrain
            // height there.
            BlockPos sol = new BlockPos(spawn.getX(), PLATEAU_Y, spawn.getZ());
            // This covers a 13×13 square (dx and dz from -6 to 6) of smooth stone, with four
            // layers of air cleared above it.
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    joueur.serverLevel().setBlockAndUpdate(sol.offset(dx, 0, dz),
                            Blocks.SMOOTH_STONE.defaultBlockState());
                    for (int dy = 1; dy <= 4; dy++) {
                        joueur.serverLevel().setBlockAndUpdate(sol.offset(dx, dy, dz),
                                Blocks.AIR.defaultBlockState());
                    }
                }
            }
            // Écarte du plateau toutes les entités, hormis les joueurs.
            joueur.serverLevel().getEntitiesOfClass(Entity.class,
                    new AABB(sol).inflate(14.0), e -> !(e instanceof ServerPlayer))
                    .forEach(Entity::discard);
            // The vehicle goes on the centre of the spawn block, one block up, so it stands on the
            // stone.
            centre[0] = sol.getX() + 0.5;
            centre[1] = sol.getY() + 1;
            centre[2] = sol.getZ() + 0.5;
            // The type is looked up by the cible path in the moretransport_bike namespace; the
            // entity is kept in pose[0] for the etat steps.
            Entity e = BuiltInRegistries.ENTITY_TYPE
                    .get(ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible))
                    .create(joueur.serverLevel());
            e.moveTo(centre[0], centre[1], centre[2], 0f, 0f);
            joueur.serverLevel().addFreshEntity(e);
            pose[0] = e;
            // The player starts 3 blocks east of the vehicle with yaw 90, which is the same side
            // the 90° lacet views use.
            joueur.teleportTo(joueur.serverLevel(), centre[0] + 3, centre[1], centre[2],
                    90f, 10f);
        });
        attendre(etapes, 40);

        // Chaque film de la gamme sur la carrosserie peinte.
        for (String film : Tuning.FILMS) {
            // For each film, the same blue body is painted first, then two shots are taken: a side
            // view at 2.0 blocks and a closer, higher one at 135°.
            etat(etapes, pose, carrosserie(film), Tuning.Habillage.ORIGINE);
            vue(etapes, centre, 2.0, 0.9, 90f, 12f, "films_" + cible + "_" + nom(film) + "_flanc");
            vue(etapes, centre, 1.4, 1.3, 135f, 30f, "films_" + cible + "_" + nom(film) + "_pres");
        }
        // Les kits d'habillage, sur la carrosserie sans film.
        for (String kit : Tuning.KITS) {
            if (kit.isEmpty()) continue;
            // The kits are shown on an unfilmed body; the empty kit entry is skipped, since it
            // would only repeat the bare body.
            etat(etapes, pose, carrosserie(""), new Tuning.Habillage(kit, -1, -1));
            vue(etapes, centre, 2.4, 1.0, 90f, 10f, "films_" + cible + "_kit_" + kit);
            vue(etapes, centre, 2.4, 1.0, 270f, 10f, "films_" + cible + "_kit_" + kit + "_gauche");
        }

        // Rend l'interface et quitte le jeu.
        etapes.add(() -> {
            // The GUI is shown again before stopping, because hideGui was set at the start.
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    /** Toute la carrosserie dans le film demandé, finition brillante représentative. */
    private static Map<String, Tuning.Couche> carrosserie(String film) {
        // A LinkedHashMap keeps the zone order of Tuning.CARROSSERIE; every zone gets the same
        // blue, gloss finish and film.
        Map<String, Tuning.Couche> p = new LinkedHashMap<>();
        for (String z : Tuning.CARROSSERIE) {
            p.put(z, new Tuning.Couche(BLEU, Tuning.Finition.BRILLANT, film));
        }
        return p;
    }

    /** Nom de fichier d'un film, « aucun » pour la gamme vide. */
    private static String nom(String film) {
        // An empty film name would leave a double underscore in the file name, so it is written as
        // "aucun".
        return film.isEmpty() ? "aucun" : film;
    }

    /** Pose la peinture et l'habillage sur l'engin du plateau, puis attend quelques ticks. */
    private static void etat(List<Runnable> etapes, Entity[] pose,
                             Map<String, Tuning.Couche> peinture, Tuning.Habillage h) {
        // When pose[0] is not a VehicleEntity (for example if setup has not run), the step does
        // nothing, and the 6 wait steps still follow.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                new Tuning(peinture, Map.of(), h).poser(v);
                LOGGER.info("Films : {}", Tuning.de(v));
            }
        }));
        attendre(etapes, 6);
    }

    /** Vole jusqu'à cette vue, y fixe la visée, et photographie. */
    private static void vue(List<Runnable> etapes, double[] c, double distance,
                            double hauteur, float lacet, float tangage, String nom) {
        Minecraft jeu = Minecraft.getInstance();
        etapes.add(() -> {
            double a = Math.toRadians(lacet);
            // The camera is placed at distance along the yaw direction, so that at that yaw it
            // looks back at the centre; for lacet 90 and distance 2.0 it sits at x+2.0, z+0.
            double ox = c[0] + Math.sin(a) * distance;
            double oz = c[2] - Math.cos(a) * distance;
            jeu.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
            jeu.options.fov().set(55);
            surLeServeur(joueur -> {
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                // The feet height is lowered by the eye height so that the eye ends up exactly
                // hauteur above c[1].
                joueur.teleportTo(joueur.serverLevel(), ox,
                        c[1] + hauteur - joueur.getEyeHeight(), oz, lacet, tangage);
            });
            // This is inserted at index 0 of the list, ahead of every step still queued, instead
            // of after the photo at the end.
            etapes.add(0, () -> viser(lacet, tangage));
        });
        // Ten empty steps let the teleport and the aim settle before photo() is queued.
        attendre(etapes, 10);
        etapes.add(() -> photo(nom));
    }

    /**
     * Setting the previous-tick rotations too means the client does not interpolate from the old
     * angle while rendering the shot.
     */
    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur = Minecraft.getInstance().player;
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    /**
     * Each empty Runnable is one step of delay; a ticks value of zero or less adds nothing.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {});
        }
    }

    /**
     * The UUID is read on the client, and the ServerPlayer is looked up by that UUID inside the
     * task, which runs on the integrated server thread.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    /**
     * The status message returned by the grab is discarded, so a failed save goes unreported here.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(),
                message -> {});
    }
}
