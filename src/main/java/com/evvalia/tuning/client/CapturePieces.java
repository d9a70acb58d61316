/*
 * Builds a queue of steps that photographs one vehicle fitted with each parts set in ENSEMBLES.
 * The player is moved near the spawn first, then a later step lays the stone square and spawns the
 * vehicle into pose[0]. For each set, the parts are applied on the server, two free-flying views
 * are shot, and then the player mounts the vehicle for a third-person rider shot. Final steps
 * dismount, remove the vehicle, restore the field of view and GUI, and stop the game. engin and
 * pose are shared between the server tasks and the later steps.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.evvalia.tuning.Tuning;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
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

/**
 * Capture la personnalisation <i>pièces</i> : chaque ensemble posé sur une même
 * moto, vu de profil, de trois quarts, puis pilote monté.
 *
 * <p>Les images tombent dans
 * <code>screenshots/pieces_&lt;moto&gt;_&lt;ensemble&gt;_&lt;vue&gt;.png</code>.
 */
public final class CapturePieces {

    /** Altitude du plateau de capture. */
    private static final int PLATEAU_Y = 200;

    private CapturePieces() {}

    //@formatter:off

    /** Les géométries montrées : l'origine, puis deux ensembles contrastés. */
    private static final List<Map.Entry<String, Map<String, String>>> ENSEMBLES = List.of(
            Map.entry("origine", Map.of(
                "selle", "origine", "guidon", "origine",
                "bulle", "origine", "garde", "origine")),
            Map.entry("rallye", Map.of(
                "selle", "rallye", "guidon", "rallye",
                "bulle", "courte", "garde", "enduro")),
            Map.entry("touring", Map.of(
                "selle", "confort", "guidon", "route",
                "bulle", "haute", "garde", "route")));

    //@formatter:on

    /** Ajoute les étapes de capture à la chaîne. */
    public static void pieces(String cible, List<Runnable> etapes) {
        // The HUD is hidden at once so that it does not appear in any screenshot taken later.
        Minecraft jeu = Minecraft.getInstance();
        jeu.options.hideGui = true;

        // engin holds the spot where the vehicle stands, and pose holds the entity; both are
        // filled on the server thread and read by later steps.
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];

        // Le plateau et l'engin, une fois pour toutes.
        surLeServeur(joueur -> {
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            joueur.serverLevel().setDayTime(6000);
            joueur.serverLevel().setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            BlockPos spawn = joueur.serverLevel().getSharedSpawnPos();
            // The vehicle spot is the centre of the spawn block, one block above the platform
            // height, with nothing built yet.
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1;
            engin[2] = spawn.getZ() + 0.5;
            // Le joueur placé en retrait de l'emplacement de l'engin.
            joueur.teleportTo(joueur.serverLevel(), engin[0], engin[1] + 2.0,
                    engin[2] - 6.0, 0f, 20f);
        });
        // Sixty empty steps give the teleport time to load the area before the platform step runs.
        attendre(etapes, 60);

        // Here the platform is laid as a queued step, after the wait, and only the stone layer is
        // set, with no air cleared above it.
        etapes.add(() -> surLeServeur(joueur -> {
            // Le carré propre sous l'engin.
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    // BlockPos.containing floors the coordinates, so engin[0]+dx becomes spawn x +
                    // dx, which gives a 13×13 square.
                    joueur.serverLevel().setBlockAndUpdate(
                            BlockPos.containing(engin[0] + dx, PLATEAU_Y, engin[2] + dz),
                            Blocks.SMOOTH_STONE.defaultBlockState());
                }
            }
            // The type is resolved from cible under the moretransport_bike namespace, and the
            // entity is placed facing yaw 0.
            Entity e = BuiltInRegistries.ENTITY_TYPE
                    .get(ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible))
                    .create(joueur.serverLevel());
            e.moveTo(engin[0], engin[1], engin[2], 0f, 0f);
            joueur.serverLevel().addFreshEntity(e);
            pose[0] = e;
        }));
        attendre(etapes, 20);

        for (var ensemble : ENSEMBLES) {
            // The screenshot names are built from the set key, for example
            // pieces_<cible>_rallye_droite.
            final String nom = "pieces_" + cible + "_" + ensemble.getKey();

            // Descend de l'engin et y pose toutes les pièces de l'ensemble.
            etapes.add(() -> surLeServeur(joueur -> {
                if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                    // The player dismounts first, since the previous set's rider shot leaves them
                    // mounted.
                    joueur.stopRiding();
                    // Each set starts from the vehicle's current Tuning, and avecPiece returns a
                    // new value, so t must be reassigned every time.
                    Tuning t = Tuning.de(v);
                    for (var p : ensemble.getValue().entrySet()) {
                        t = t.avecPiece(p.getKey(), p.getValue());
                    }
                    t.poser(v);
                }
            }));
            attendre(etapes, 5);
            // The profile view sits at 90° and 4.2 blocks, at eye height 1.1; the three-quarter
            // view sits at 35°, 4.0 blocks and 1.6.
            vue(etapes, engin, 90, 4.2, 1.1, nom + "_droite"); // de profil
            vue(etapes, engin, 35, 4.0, 1.6, nom + "_34");     // trois quarts

            // Monté pour la prise pilote.
            etapes.add(() -> surLeServeur(joueur -> {
                // Flying is turned off before riding, because vue() had turned it on.
                joueur.getAbilities().flying = false;
                joueur.onUpdateAbilities();
                // The second argument forces the mount.
                if (pose[0] != null) joueur.startRiding(pose[0], true);
            }));
            attendre(etapes, 15);
            etapes.add(() -> {
                // The rider shot uses the third-person back camera, while the free views use first
                // person.
                jeu.options.setCameraType(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
                jeu.options.fov().set(55);
            });
            // Visée répétée à chaque tick de l'attente.
            for (int k = 0; k < 10; k++) {
                // Ten aiming steps in a row reapply the fixed yaw -150 and pitch 12 each tick,
                // instead of empty waits, before the photo.
                etapes.add(() -> viser(-150f, 12f));
            }
            etapes.add(() -> photo(nom + "_pilote"));
            // The camera returns to first person so the next set's views start from the same mode.
            etapes.add(() -> jeu.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON));
        }

        // Descend, ôte l'engin du plateau, rend l'interface et quitte le jeu.
        etapes.add(() -> surLeServeur(joueur -> {
            // The vehicle is discarded only after dismounting, on the server thread.
            joueur.stopRiding();
            if (pose[0] != null) pose[0].discard();
        }));
        attendre(etapes, 5);
        etapes.add(() -> {
            // 70 is the value set back here, after the 55 and 40 used during capture.
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LogUtils.getLogger().info("Capture terminee");
            jeu.stop();
        });
    }

    /** Vole jusqu'à cette vue de l'engin, l'y fixe, et photographie. */
    private static void vue(List<Runnable> etapes, double[] engin, int angle,
                            double distance, double hauteur, String nom) {
        Minecraft jeu = Minecraft.getInstance();
        etapes.add(() -> {
            double a = Math.toRadians(angle);
            double ox = engin[0] + Math.sin(a) * distance;
            // The camera goes at distance along the angle; for angle 90 and 4.2 that is x+4.2,
            // z+0.
            double oz = engin[2] + Math.cos(a) * distance;
            double oeil = engin[1] + hauteur;
            // The aim point is 0.6 above engin[1], and these deltas run from the eye to that
            // point.
            double dx = engin[0] - ox, dz = engin[2] - oz, dy = (engin[1] + 0.6) - oeil;
            // The yaw follows the game's convention that the facing direction is (-sin, cos); for
            // the profile view, dx=-4.2 and dz=0 give 90°.
            float lacet = (float) Math.toDegrees(Math.atan2(-dx, dz));
            // A positive pitch looks down; for the profile view, dy=-0.5 over 4.2 gives about
            // 6.8°.
            float tangage = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            // Champ de vision resserré à 40°.
            jeu.options.fov().set(40);
            jeu.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                // Subtracting the eye height puts the eye exactly at oeil.
                joueur.teleportTo(joueur.serverLevel(), ox, oeil - joueur.getEyeHeight(), oz, lacet, tangage);
            });
            // This is inserted at index 0, ahead of every step still queued, rather than after the
            // final photo.
            etapes.add(0, () -> viser(lacet, tangage));
        });
        attendre(etapes, 12);
        etapes.add(() -> photo(nom));
    }

    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) etapes.add(() -> {});
    }

    /**
     * The previous-tick rotations are set along with the current ones so the rendered frame does
     * not blend from the earlier angle.
     */
    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur = Minecraft.getInstance().player;
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        // The player is looked up again by UUID on the server thread each time, rather than kept
        // between tasks.
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        // The callback's message is ignored, and the file name is nom with .png added.
        net.minecraft.client.Screenshot.grab(jeu.gameDirectory, nom + ".png",
                jeu.getMainRenderTarget(), message -> {});
    }
}
