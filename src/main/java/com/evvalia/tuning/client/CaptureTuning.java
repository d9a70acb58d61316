/*
 * Runs a paint photo session on the client when the vehicles.capture property ends with
 * ":peinture": aChaqueTick counts client ticks, builds the whole step list once at tick ATTENTE,
 * then runs one step per tick from the head of ETAPES. peinture sets up the world, a platform and
 * the vehicle, then for each ESSAIS row queues a paint job and two views, adds an evening view,
 * cleans up and stops the game. vue aims, waits and shoots, while world changes go through
 * surLeServeur to the integrated server thread.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;

/**
 * Verifie la peinture a la main, photo a l'appui.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT)
public final class CaptureTuning {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<Runnable> ETAPES = new ArrayList<>();
    /**
     * Ticks counted, with a paint request and a loaded world, before the steps are built.
     */
    private static final int ATTENTE = 100;
    /**
     * Empty steps between aiming the camera and each photo.
     */
    private static final int POSE = 12;
    /** Hauteur du plateau de pose. */
    private static final int PLATEAU_Y = 200;
    private static final int RAYON = 6;
    /**
     * Advances only on ticks where a paint capture is requested and a player and level exist.
     */
    private static int tick;

    /** Un nom d'essai, puis des triplets zone, couleur hexadecimale, finition. */
    private static final String[][] ESSAIS = {
        {"origine"},
        {"vert_brillant", "tout", "1E8F3A", "brillant"},
        {"noir_brillant", "tout", "121214", "brillant"},
        {"bleu_metallise", "tout", "1C3F9E", "metallise"},
        {"blanc_nacre", "tout", "F2F0EA", "nacre"},
        {"rouge_mat", "tout", "B01818", "mat"},
        // jaune avec decors, selle et jantes peintes
        {"jaune_deco", "tout", "F2C200", "brillant",
         "deco1", "111111", "brillant", "deco2", "FFFFFF", "brillant",
         "selle", "202022", "mat", "jante", "C8A040", "metallise"},
    };

    private CaptureTuning() {
    }

    /** Ne prend que les demandes de peinture. */
    public static boolean prend(String demande) {
        // For "abc:peinture" this is true, and aChaqueTick keeps the part before the last colon,
        // "abc", as the vehicle id.
        return demande.endsWith(":peinture");
    }

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        String cible = System.getProperty("vehicles.capture");
        Minecraft jeu = Minecraft.getInstance();
        if (cible == null || !prend(cible) || jeu.player == null || jeu.level == null) {
            return;
        }
        tick++;
        // The steps are built exactly once; from the next tick on, one step runs per tick until
        // the list is empty.
        if (tick == ATTENTE) {
            peinture(cible.substring(0, cible.lastIndexOf(':')));
        }
        if (tick > ATTENTE && !ETAPES.isEmpty()) {
            ETAPES.remove(0).run();
        }
    }

    private static void peinture(String cible) {
        Minecraft jeu = Minecraft.getInstance();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        // pas d'interface sur les photos
        jeu.options.hideGui = true;
        double[] engin = new double[3];
        double[] retour = new double[3];
        Entity[] pose = new Entity[1];

        // reglages du monde, puis le joueur au-dessus du spawn
        surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            // hors combat et meme heure pour que deux photos comparent
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            monde.setDayTime(6_000L);
            monde.setWeatherParameters(6_000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            joueur.getAbilities().flying = true;
            joueur.onUpdateAbilities();
            // The starting position is kept so the cleanup step can bring the player back.
            retour[0] = joueur.getX();
            retour[1] = joueur.getY();
            retour[2] = joueur.getZ();
            BlockPos spawn = monde.getSharedSpawnPos();
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            joueur.teleportTo(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0.0F, 20.0F);
        });
        attendre(60);

        // le plateau, et l'engin pose dessus
        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            plateau(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState());
            Entity e = type.create(monde);
            // An unknown id or a non-vehicle entity stops here, and every paint step then does
            // nothing.
            if (!(e instanceof VehicleEntity v)) {
                LOGGER.error("Tuning : engin inconnu {}", cible);
                return;
            }
            v.moveTo(engin[0], engin[1], engin[2], 0.0F, 0.0F);
            monde.addFreshEntity(v);
            pose[0] = v;
        }));
        attendre(20);

        for (String[] essai : ESSAIS) {
            ETAPES.add(() -> surLeServeur(joueur -> {
                if (!(pose[0] instanceof VehicleEntity v)) {
                    return;
                }
                Tuning t = Tuning.ORIGINE;
                // Triplets start at index 1 and the loop stops when fewer than three entries
                // remain; the 16-entry jaune_deco row gives layers at 1, 4, 7, 10 and 13. Colours
                // parse as hex, e.g. "1E8F3A" is 2002746.
                for (int i = 1; i + 2 < essai.length; i += 3) {
                    Tuning.Couche c = new Tuning.Couche(
                            Integer.parseInt(essai[i + 1], 16), Tuning.Finition.de(essai[i + 2]));
                    // "tout" paints each zone of Tuning.ZONES also found in CARROSSERIE; other
                    // names paint that zone alone, and t takes each peindre result before being
                    // posed.
                    if (essai[i].equals("tout")) {
                        for (String z : Tuning.ZONES) {
                            if (Tuning.CARROSSERIE.contains(z)) {
                                t = t.peindre(z, c);
                            }
                        }
                    } else {
                        t = t.peindre(essai[i], c);
                    }
                }
                t.poser(v);
                LOGGER.info("Tuning : essai {} -> {}", essai[0], t.ecrire());
            }));
            // Each test gives two photos: a side view at 270 degrees and a three-quarter view at
            // 315, both at field of view 36.
            vue(engin, 270, 4.2, 1.2, 36, "peinture_" + cible + "_" + essai[0] + "_droite");
            vue(engin, 315, 4.0, 1.6, 36, "peinture_" + cible + "_" + essai[0] + "_34");
        }

        // la meme vue de trois quarts, le soir
        ETAPES.add(() -> surLeServeur(joueur -> joueur.serverLevel().setDayTime(13_200L)));
        vue(engin, 315, 4.0, 1.6, 36, "peinture_" + cible + "_soir_34");

        // on range, et le joueur revient a sa place
        ETAPES.add(() -> surLeServeur(joueur -> {
            // Undoes the setup: time back to 6000, platform replaced by air, and the player back
            // at the saved spot with yaw and pitch 0.
            if (pose[0] != null) {
                pose[0].discard();
            }
            joueur.serverLevel().setDayTime(6_000L);
            plateau(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState());
            joueur.teleportTo(joueur.serverLevel(), retour[0], retour[1], retour[2], 0.0F, 0.0F);
        }));
        attendre(5);
        ETAPES.add(() -> {
            // Sets the field of view to 70 after the 36 used by vue.
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    /**
     * Place le joueur autour de l'engin, a l'angle et la distance donnes,
     * tourne sa vue vers l'engin, puis prend la photo apres {@link #POSE} ticks.
     */
    private static void vue(double[] engin, int angle, double distance, double hauteur,
                            int fov, String nom) {
        Minecraft jeu = Minecraft.getInstance();
        ETAPES.add(() -> {
            double a = Math.toRadians(angle);
            // For angle 270, distance 4.2 and height 1.2: sin -1 and cos 0 put the eye 4.2 blocks
            // on negative X; dx = 4.2 and dz = 0 give yaw atan2(-4.2, 0) = -90, facing positive X;
            // aiming 0.55 above engin[1] gives dy = -0.65 and pitch -atan2(-0.65, 4.2) ≈ 8.8,
            // looking down.
            double ox = engin[0] + Math.sin(a) * distance;
            double oz = engin[2] + Math.cos(a) * distance;
            double oeil = engin[1] + hauteur;
            double dx = engin[0] - ox;
            double dz = engin[2] - oz;
            double dy = engin[1] + 0.55 - oeil;
            float lacet = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float tangage = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            jeu.options.fov().set(fov);
            // The feet go at oeil minus eye height so the eye sits at the computed height.
            surLeServeur(joueur -> joueur.teleportTo(joueur.serverLevel(), ox,
                    oeil - joueur.getEyeHeight(), oz, lacet, tangage));
            // en tete de file : la vue est aussi orientee cote client au tick suivant
            ETAPES.add(0, () -> viser(lacet, tangage));
        });
        // These waits are queued after the aiming step, and the inserted viser runs before them,
        // so the photo follows a full POSE pause.
        attendre(POSE);
        ETAPES.add(() -> Screenshot.grab(jeu.gameDirectory, nom + ".png",
                jeu.getMainRenderTarget(), m -> {
                }));
    }

    /** Oriente directement la vue du joueur client. */
    private static void viser(float lacet, float tangage) {
        // The previous-rotation fields are set too, so the frame does not interpolate from the old
        // angle.
        LocalPlayer joueur = Minecraft.getInstance().player;
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    private static void attendre(int ticks) {
        for (int k = 0; k < ticks; k++) {
            ETAPES.add(() -> {
            });
        }
    }

    /** Remplit le plateau autour de l'engin avec le bloc donne. */
    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc) {
        // Floors the vehicle centre, so spawn x + 0.5 gives spawn x, and RAYON 6 covers 13 by 13
        // blocks at y 200; calling it with air clears the same square.
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -RAYON; dx <= RAYON; dx++) {
            for (int dz = -RAYON; dz <= RAYON; dz++) {
                monde.setBlockAndUpdate(new BlockPos(cx + dx, PLATEAU_Y, cz + dz), bloc);
            }
        }
    }

    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        // The client's UUID selects the server's own player inside a task queued on the integrated
        // server thread, so the action runs later, not before this returns.
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }
}
