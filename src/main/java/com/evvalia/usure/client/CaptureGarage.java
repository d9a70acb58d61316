/*
 * Drives a scripted, screenshot-taking run of a vehicle in a single-player world, chosen by the
 * vehicles.capture system property: the text after the last colon picks the scenario and the text
 * before it names the entity. Each counted client tick bumps a counter, and on the hundredth the
 * chosen scenario method fills the static ETAPES queue with Runnables. From then on one step is
 * removed from its head and run per tick, so queue position is the timeline and attendre pads it
 * with empty steps. World and player changes go through surLeServeur to the integrated server
 * thread, while camera, keys and screenshots act on the client directly. Steps queued together
 * share small arrays (start position, placed vehicle, measured speeds, look-at points) that
 * earlier steps fill and later steps read.
 */
package com.evvalia.usure.client;

import com.mojang.logging.LogUtils;
import com.evvalia.client.CaptureSuspension;
import com.evvalia.tuning.client.CaptureCabine;
import com.evvalia.tuning.client.CaptureFilms;
import com.evvalia.tuning.client.CapturePieces;
import com.evvalia.tuning.client.CaptureRoues;
import com.evvalia.tuning.client.CaptureStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;

/**
 * Registered for the client side only, so the tick handler never runs on a dedicated server.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT)
public final class CaptureGarage {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Timeline of the capture. Scenario methods here and in the other capture classes append to
     * it, and aChaqueTick consumes it from index 0, one step per tick. vueVers and vueCote also
     * insert at index 0 while running, so their aiming step comes next.
     */
    private static final List<Runnable> ETAPES = new ArrayList<>();

    /**
     * Counted ticks to wait before the scenario is built, five seconds at twenty ticks a second.
     */
    private static final int ATTENTE = 100;
    /**
     * Ticks given to a pose before its photo, so the view has settled when the frame is grabbed.
     */
    private static final int POSE = 12;

    /**
     * Height of the floor built for the scenes; vehicles are placed one block above it.
     */
    private static final int PLATEAU_Y = 200;
    // Demi-largeur du plateau et de la piste.
    private static final int RAYON = 6;

    /**
     * Counted only on ticks where an accepted target is set and a player and level exist. It is
     * never reset, so the scenario is built once per game session.
     */
    private static int tick;

    // Vrai pendant la photo du tableau de bord.
    private static boolean garde;

    // Longueur de la piste devant l'engin.
    private static final int PISTE = 90;
    // Distance des stalagmites devant l'engin.
    private static final int OBSTACLE = 14;

    private CaptureGarage() {
    }

    /**
     * Accepts a target by its suffix alone: "model:usure" is accepted and "model:autre" is not.
     * Whatever comes before the last colon is left for aChaqueTick to use as the entity path.
     */
    public static boolean prend(String cible) {
        return cible.endsWith(":ecran")
                || cible.endsWith(":usure")
                || cible.endsWith(":crevaison")
                || cible.endsWith(":pont")
                || cible.endsWith(":atelier")
                || cible.endsWith(":pieces")
                || cible.endsWith(":style")
                || cible.endsWith(":cabine")
                || cible.endsWith(":films")
                || cible.endsWith(":roues")
                || cible.endsWith(":suspension");
    }

    /**
     * Exposes the flag that the ecran scenario raises around its dashboard photo; garder sets it
     * from outside.
     */
    public static boolean garde() {
        return garde;
    }

    public static void garder(boolean oui) {
        garde = oui;
    }

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        // The property is read on every tick. Without it, or with an unaccepted suffix, the
        // handler returns before counting.
        String cible = System.getProperty("vehicles.capture");
        Minecraft jeu = Minecraft.getInstance();

        // Also waits for the local player and level, since the steps touch both.
        if (cible == null || !prend(cible) || jeu.player == null || jeu.level == null) {
            return;
        }

        tick++;
        // Une seule fois : les étapes sont préparées, puis jouées une par tick.
        if (tick == ATTENTE) {
            // Everything before the last colon names the entity, so "model:pont" gives "model".
            // The final else handles ":ecran", the only accepted suffix not tested above.
            String engin = cible.substring(0, cible.lastIndexOf(':'));
            if (cible.endsWith(":usure")) {
                usure(engin);
            } else if (cible.endsWith(":crevaison")) {
                crevaison(engin);
            } else if (cible.endsWith(":pont")) {
                CapturePont.pont(engin, ETAPES);
            } else if (cible.endsWith(":atelier")) {
                CaptureAtelier.atelier(ETAPES);
            } else if (cible.endsWith(":cabine")) {
                CaptureCabine.cabine(engin, ETAPES);
            } else if (cible.endsWith(":suspension")) {
                CaptureSuspension.suspension(engin, ETAPES);
            } else if (cible.endsWith(":roues")) {
                CaptureRoues.roues(engin, ETAPES);
            } else if (cible.endsWith(":films")) {
                CaptureFilms.films(engin, ETAPES);
            } else if (cible.endsWith(":style")) {
                CaptureStyle.style(engin, ETAPES);
            } else if (cible.endsWith(":pieces")) {
                CapturePieces.pieces(engin, ETAPES);
            } else {
                ecran(engin);
            }
        }
        // On the building tick itself no step runs; the first one runs on the next tick. Once the
        // queue is empty the handler idles.
        if (tick > ATTENTE && !ETAPES.isEmpty()) {
            ETAPES.remove(0).run();
        }
    }

    /**
     * Dashboard-screen scenario. It places the vehicle on a plateau, rides and starts it, and
     * shoots pilot views at two pitches. It then takes front views of the screen with the key,
     * without it and at night, shoots the vehicle's inventory screen, and tears everything down.
     */
    private static void ecran(String cible) {
        Minecraft jeu = Minecraft.getInstance();
        // Resolved in this mod's namespace; the entity itself is created later, inside a step.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        // The HUD stays hidden for scenic photos and is shown only for the dashboard photo and at
        // the very end.
        jeu.options.hideGui = true;

        // Arrays let the lambdas below share values filled later: engin holds the start position
        // and pose the placed vehicle.
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];

        // Le décor et le joueur se règlent sur le serveur intégré.
        surLeServeur(joueur -> {
            // This setup is sent as soon as the scenario is built rather than queued, so engin is
            // filled long before the plateau step runs.
            ServerLevel monde = joueur.serverLevel();
            // Paix, midi, beau temps, mode créatif.
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            // 6000 day ticks is noon, and the clear-weather spell also lasts 6000 ticks, without
            // rain or thunder.
            monde.setDayTime(6000);
            monde.setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);

            // Au-dessus du point d'apparition, sur le plateau.
            BlockPos spawn = monde.getSharedSpawnPos();
            // Centres on the spawn block: with spawn at x 10, z -4, the vehicle stands at 10.5,
            // 201.0, -3.5.
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            // Le joueur attend six blocs derrière l'engin.
            joueur.teleportTo(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0f, 20f);
        });

        // Sixty empty ticks give the server time to apply the setup before the plateau and vehicle
        // appear.
        attendre(60);
        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            plateau(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState());

            // Anything that is not a VehicleEntity, null included, only logs an error. Later steps
            // then skip their work because pose[0] stays null.
            Entity e = type.create(monde);
            if (e instanceof com.evvalia.entity.VehicleEntity v) {
                v.moveTo(engin[0], engin[1], engin[2], 0f, 0f);
                monde.addFreshEntity(v);
                v.ajouter(com.evvalia.entity.VehicleEntity.RESERVOIR, true);
                pose[0] = v;

                // Le joueur prend le volant.
                joueur.getAbilities().flying = false;
                joueur.onUpdateAbilities();
                // Forced mount. Flight is turned off first so the updated abilities no longer have
                // the player flying.
                joueur.startRiding(v, true);
            } else {
                LOGGER.error("Garage : engin inconnu {}", cible);
            }
        }));

        // Gives the ride time to take effect on the server before the contact is turned.
        attendre(20);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                LOGGER.info("Garage : cle remise {}, cle dans la case {}",
                        v.mecanique().aSaCle(),
                        v.mecanique().cle().getItem(0));
                // basculerContact toggles the contact. The log shows the key state and the contact
                // after this first toggle, with the key still in its slot.
                v.basculerContact();
                LOGGER.info("Garage : contact apres demarrage {}", v.contact());
            }
        }));
        attendre(30);

        // First-person view at fov 70 for the pilot shots.
        ETAPES.add(() -> {
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            jeu.options.fov().set(70);
        });

        // Two pilot shots looking straight ahead, at pitch 30 and then 50. Each re-aims for POSE
        // ticks, then grabs a file such as ecran_<name>_pilote_30.png.
        for (float tangage : new float[] {30f, 50f}) {
            for (int k = 0; k < POSE; k++) {
                ETAPES.add(() -> viser(0f, tangage));
            }
            ETAPES.add(() -> photo("ecran_" + cible + "_pilote_" + (int) tangage));
        }

        // Le pilote descend : l'écran se regarde de face.
        double[] centre = new double[3];
        // Dismounting lets vueVers move the player freely in front of the screen.
        ETAPES.add(() -> surLeServeur(joueur -> joueur.stopRiding()));
        // This is client-side work that reads only the profile and engin, so it does not need to
        // wait for the dismount to reach the server.
        ETAPES.add(() -> {
            // Centre de l'écran d'après les repères du profil, sinon une place par défaut.
            com.evvalia.client.Reperes reperes = pose[0] instanceof
                    com.evvalia.entity.VehicleEntity v
                            ? com.evvalia.client.Reperes.de(v.profil())
                            : null;
            net.minecraft.world.phys.Vec3 decalage = new net.minecraft.world.phys.Vec3(
                    0,
                    1.2,
                    0.4);
            // Corner offsets are summed and scaled by echelle/4, which gives their mean times the
            // profile scale. Corners summing to (0, 4.8, 1.6) with scale 1 give (0, 1.2, 0.4), the
            // same as the default.
            if (reperes != null && reperes.ecran() != null) {
                net.minecraft.world.phys.Vec3 somme = net.minecraft.world.phys.Vec3.ZERO;
                for (net.minecraft.world.phys.Vec3 coin : reperes.ecran()) {
                    somme = somme.add(coin);
                }
                // Moyenne des quatre coins, à l'échelle du profil.
                decalage = somme.scale(((com.evvalia.entity.VehicleEntity) pose[0]).profil().echelle() / 4.0);
            }
            // centre is filled when this step runs, which is before the vueVers step below reads
            // it, since vueVers holds the array rather than its values.
            centre[0] = engin[0] + decalage.x;
            centre[1] = engin[1] + decalage.y;
            centre[2] = engin[2] + decalage.z;
            LOGGER.info("Garage : ecran de {} en {} {} {}", cible,
                    decalage.x, decalage.y, decalage.z);
        });
        // De près, face à l'écran.
        vueVers(centre, 0.75, 0.55, 50,
                "ecran_" + cible + "_pres");

        // On retire la clé de la case et on la donne au joueur.
        ETAPES.add(() -> surLeServeur(joueur -> {
            // removeItemNoUpdate empties slot 0 of the key container. The stack goes to the
            // player's inventory so it can be put back later.
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                ItemStack cle = v.mecanique().cle()
                        .removeItemNoUpdate(0);
                joueur.getInventory().add(cle);
            }
        }));
        // Ten ticks let the removal land before the contact is tried again.
        attendre(10);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                // Sans clé, le contact doit rester coupé.
                boolean coupe = !v.contact();
                // Tries the contact once more without the key. The log reports whether it was off
                // before and is still off after.
                v.basculerContact();
                LOGGER.info("Garage : sans cle, contact coupe {}, refuse de repartir {}",
                        coupe, !v.contact());
            }
        }));
        // Same framing as the close shot, so the two photos compare directly.
        vueVers(centre, 0.75, 0.55, 50,
                "ecran_" + cible + "_sans_cle");

        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                // Scans the slots in order and moves the first key found back into slot 0. The
                // break stops at that match, so only one key returns.
                for (int i = 0; i < joueur.getInventory().getContainerSize(); i++) {
                    if (joueur.getInventory().getItem(i)
                            .is(com.evvalia.usure.Garage.CLE.get())) {
                        v.mecanique().cle().setItem(
                                0, joueur.getInventory().removeItemNoUpdate(i));
                        break;
                    }
                }
                // Puis la nuit : la photo suivante montre l'écran dans le noir.
                joueur.serverLevel().setDayTime(18000L);
            }
        }));
        attendre(5);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                // Clé remise : le contact doit revenir.
                v.basculerContact();
                LOGGER.info("Garage : cle remise dans la case, contact {}", v.contact());
            }
        }));
        vueVers(centre, 0.75, 0.55, 50,
                "ecran_" + cible + "_nuit");

        // Back to noon and back in the seat, before the inventory screen is opened.
        ETAPES.add(() -> surLeServeur(joueur -> {
            joueur.serverLevel().setDayTime(6000L);
            if (pose[0] != null) {
                joueur.startRiding(pose[0], true);
            }
        }));
        attendre(10);
        ETAPES.add(() -> {
            // Raised before the screen opens and lowered after the photo, so the flag spans the
            // whole dashboard capture.
            garde = true;
            jeu.options.hideGui = false;
            // Ouvre l'inventaire de l'engin pour la photo du tableau.
            surLeServeur(joueur -> {
                if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                    // Opened from the server side; the fifteen ticks that follow let the client
                    // screen appear before the photo.
                    v.openCustomInventoryScreen(joueur);
                }
            });
        });
        attendre(15);
        ETAPES.add(() -> photo("ecran_" + cible + "_tableau"));
        ETAPES.add(() -> {
            garde = false;
            // Closes the client screen and hides the HUD again before teardown.
            jeu.setScreen(null);
            jeu.options.hideGui = true;
        });

        // Teardown: dismount, remove the vehicle, and replace the plateau with air.
        ETAPES.add(() -> surLeServeur(joueur -> {
            joueur.stopRiding();
            if (pose[0] != null) {
                pose[0].discard();
            }
            plateau(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState());
        }));
        attendre(5);
        ETAPES.add(() -> {
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            // Stops the client, which ends the capture session.
            jeu.stop();
        });
    }

    // Roule une fois moteur neuf, puis use le moteur à 85 % et jusqu'au bout,
    // et compare les allures.
    private static void usure(String cible) {
        Minecraft jeu = Minecraft.getInstance();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        jeu.options.hideGui = true;

        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        // allures[0] receives the fresh-engine speed and allures[1] the worn one, both in blocks
        // per tick from rouler.
        double[] allures = new double[2];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            monde.setDayTime(6000);
            monde.setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);

            BlockPos spawn = monde.getSharedSpawnPos();
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            joueur.teleportTo(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0f, 20f);
        });

        attendre(60);
        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            // A track instead of a plateau, so the drives have room ahead.
            piste(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState());

            Entity e = type.create(monde);
            if (e instanceof com.evvalia.entity.VehicleEntity v) {
                v.moveTo(engin[0], engin[1], engin[2], 0f, 0f);
                monde.addFreshEntity(v);
                v.ajouter(com.evvalia.entity.VehicleEntity.RESERVOIR, true);
                pose[0] = v;
                joueur.getAbilities().flying = false;
                joueur.onUpdateAbilities();
                joueur.startRiding(v, true);

            } else {
                LOGGER.error("Garage : engin inconnu {}", cible);
            }
        }));

        attendre(20);
        // On démarre : avec le moteur qui tourne, l'allure neuve se mesure.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                // Starts the engine so the first drive measures the fresh speed; the log shows
                // engine hours against the rated hours.
                v.basculerContact();
                LOGGER.info("Garage : moteur pose {}, {} h sur {}",
                        v.mecanique().moteur(),
                        v.mecanique().heures(),
                        v.mecanique().heuresTenues());
            }
        }));
        attendre(10);

        ETAPES.add(() -> {
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            jeu.options.fov().set(70);
        });

        // Allure moteur neuf.
        rouler(allures, 0, null);
        // Stops the vehicle and puts it back at the start, so the next drive has the same track
        // ahead.
        ramener(pose, engin);

        // Moteur usé à 85 % : voyant orange.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                // Rounded 85 % of the rated hours: 200 rated hours gives 170.
                v.mecanique().userJusqua(Math.round(v.mecanique().heuresTenues() * 0.85f));
            }
        }));
        attendre(5);
        // Holds the camera at pitch 35 for POSE ticks so the orange-light photo is steady.
        for (int k = 0; k < POSE; k++) {
            ETAPES.add(() -> viser(0f, 35f));
        }
        ETAPES.add(() -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                LOGGER.info("Garage : a {} h sur {}, voyant {}",
                        v.mecanique().heures(),
                        v.mecanique().heuresTenues(),
                        v.mecanique().voyantMoteur());
            }
            photo("ecran_" + cible + "_usure_orange");
        });

        // Moteur usé jusqu'au bout : l'allure usée se mesure au second passage.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                v.mecanique().userJusqua(v.mecanique().heuresTenues());
            }
        }));
        attendre(5);
        // The second drive measures allures[1] and photographs at its fiftieth tick. The ratio
        // that follows is guarded against a zero first speed: 0.69 then 0.345 logs 0.5.
        rouler(allures, 1, "ecran_" + cible + "_usure_rouge");
        // Rapport de l'allure usée à l'allure neuve.
        ETAPES.add(() -> LOGGER.info(
                "Garage : allure neuf {} bloc/tick, use {} bloc/tick, rapport {}",
                allures[0], allures[1],
                allures[0] > 0 ? allures[1] / allures[0] : 0));
        // Logs the light and whether the worn vehicle still reports canJump.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                LOGGER.info("Garage : use, voyant {}, peut cabrer {}",
                        v.mecanique().voyantMoteur(), v.canJump());
            }
        }));

        ETAPES.add(() -> surLeServeur(joueur -> {
            joueur.stopRiding();
            if (pose[0] != null) {
                pose[0].discard();
            }
            piste(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState());
        }));
        attendre(5);
        ETAPES.add(() -> {
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    // Une rangée de stalagmites sur la piste crève les pneus : on mesure
    // l'allure, on photographie la roue, puis on répare à la rustine.
    private static void crevaison(String cible) {
        Minecraft jeu = Minecraft.getInstance();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        jeu.options.hideGui = true;

        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        // Speeds of the two passes. Both follow the stalagmites, since the first pass already
        // crosses them.
        double[] allures = new double[2];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            monde.setDayTime(6000);
            monde.setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);

            BlockPos spawn = monde.getSharedSpawnPos();
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            joueur.teleportTo(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0f, 20f);
        });

        attendre(60);
        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            piste(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState());
            // Une rangée de stalagmites en travers de la piste.
            for (int dx = -2; dx <= 2; dx++) {
                // Five dripstone blocks, x offsets -2 to 2, sit on the track surface fourteen
                // blocks ahead. Flag 2 sends the change to clients without neighbour updates.
                monde.setBlock(
                        BlockPos.containing(engin[0] + dx, engin[1], engin[2] + OBSTACLE),
                        Blocks.POINTED_DRIPSTONE.defaultBlockState(), 2);
            }

            Entity e = type.create(monde);
            if (e instanceof com.evvalia.entity.VehicleEntity v) {
                v.moveTo(engin[0], engin[1], engin[2], 0f, 0f);
                monde.addFreshEntity(v);
                v.ajouter(com.evvalia.entity.VehicleEntity.RESERVOIR, true);
                pose[0] = v;
                joueur.getAbilities().flying = false;
                joueur.onUpdateAbilities();
                joueur.startRiding(v, true);

            } else {
                LOGGER.error("Garage : engin inconnu {}", cible);
            }
        }));

        attendre(20);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                v.basculerContact();
            }
        }));
        attendre(10);

        ETAPES.add(() -> {
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            jeu.options.fov().set(70);
        });

        // No ramener follows this pass, so the second pass starts from wherever the first left the
        // vehicle.
        rouler(allures, 0, null);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                // Axle 0 and axle 1 are logged as front and rear.
                LOGGER.info("Garage : apres les stalagmites, avant creve {}, arriere creve {}, voyant {}",
                        v.mecanique().pneuCreve(0),
                        v.mecanique().pneuCreve(1),
                        v.mecanique().voyantPneu());
            }
        }));
        // Second passage, avec une photo de l'écran.
        rouler(allures, 1, "crevaison_" + cible + "_ecran");
        // The 0.69 in the message is a fixed reference written into the text; it is not measured
        // in this run.
        ETAPES.add(() -> LOGGER.info(
                "Garage : allure apres les stalagmites {} puis {} bloc/tick (neuf : 0,69)",
                allures[0], allures[1]));

        double[] roue = new double[3];
        ETAPES.add(() -> surLeServeur(joueur -> {
            // Records the vehicle position, raised by 0.4, as the wheel point for the side view.
            // roue stays at zero if no vehicle was placed.
            joueur.stopRiding();
            if (pose[0] != null) {
                roue[0] = pose[0].getX();
                roue[1] = pose[0].getY() + 0.4;
                roue[2] = pose[0].getZ();
            }
        }));
        // Lets the dismount settle before vueCote reads roue.
        attendre(5);
        vueCote(roue, "crevaison_" + cible + "_roue");

        // Réparation : quatre essais de rustine sur le train crevé.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                // Sixteen patches in the main hand; the count left is logged after each try.
                joueur.setItemInHand(
                        net.minecraft.world.InteractionHand.MAIN_HAND,
                        new ItemStack(com.evvalia.usure.Garage.RUSTINE.get(), 16));
                com.evvalia.usure.Pneus pneus = v.mecanique().pneus();
                // Works on the front axle if it is punctured, otherwise on the rear.
                int train = v.mecanique().pneuCreve(0) ? 0 : 1;
                for (int essai = 1; essai <= 4; essai++) {
                    // A repaired axle is punctured again for the test, so each of the four tries
                    // has something to patch.
                    if (!v.mecanique().pneuCreve(train)) {
                        pneus.creverPourEssai(v, train);
                    }
                    // tenir is called on both sides of interagir, and the tire state is then read
                    // back for the same axle.
                    v.mecanique().tenir();
                    v.mecanique().interagir(joueur,
                            net.minecraft.world.InteractionHand.MAIN_HAND);
                    v.mecanique().tenir();
                    // The packed tire state, decoded per axle by the static Pneus helpers in the
                    // log below.
                    int code = pneus.code();
                    LOGGER.info("Garage : rustine {}, creve {}, rustines {}, voyant {}, il en reste {}",
                            essai,
                            com.evvalia.usure.Pneus.creve(code, train),
                            com.evvalia.usure.Pneus.rustines(code, train),
                            v.mecanique().voyantPneu(),
                            joueur.getMainHandItem().getCount());
                }
            }
        }));
        attendre(5);

        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].discard();
            }
            // The dripstone row sits above the track layer, so it is cleared separately.
            piste(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState());
            for (int dx = -2; dx <= 2; dx++) {
                joueur.serverLevel().setBlock(
                        BlockPos.containing(engin[0] + dx, engin[1], engin[2] + OBSTACLE),
                        Blocks.AIR.defaultBlockState(), 2);
            }
        }));
        attendre(5);
        ETAPES.add(() -> {
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    // Photo de côté : le joueur vole à côté du point et regarde vers lui.
    private static void vueCote(double[] point, String nom) {
        Minecraft jeu = Minecraft.getInstance();
        // Everything that depends on point runs inside this step, so values filled by earlier
        // steps are used.
        ETAPES.add(() -> {
            jeu.options.fov().set(60);
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                // The camera sits 2.5 blocks toward -X with the eye 0.9 above the point. Yaw -90
                // faces +X, back toward it, and a pitch of 20 drops about 0.9 over 2.5 blocks, so
                // the gaze meets the point.
                joueur.teleportTo(joueur.serverLevel(),
                        point[0] - 2.5, point[1] + 0.9 - joueur.getEyeHeight(),
                        point[2], -90f, 20f);
            });
            // Inserted at the head while this step runs, so the client aims on the very next tick,
            // ahead of the empty settle steps.
            ETAPES.add(0, () -> viser(-90f, 20f));
        });
        // POSE empty steps, then the photo.
        for (int k = 0; k < POSE; k++) {
            ETAPES.add(() -> {
            });
        }
        ETAPES.add(() -> photo(nom));
    }

    // Avance soixante ticks touche enfoncée ; l'allure se mesure sur les vingt
    // derniers, avec une photo au cinquantième si un nom est donné.
    private static void rouler(double[] allures, int rang, String photo) {
        Minecraft jeu = Minecraft.getInstance();
        // Horizontal start position, x then z, captured at step 40.
        double[] depart = new double[2];

        // The forward key stays held for the whole run and is released in the closing step.
        ETAPES.add(() -> jeu.options.keyUp.setDown(true));
        for (int k = 0; k < 60; k++) {
            // Copy of k, because a lambda can only capture an effectively final value.
            int n = k;
            ETAPES.add(() -> {
                // Re-aimed every tick so the view stays fixed straight ahead at pitch 35.
                viser(0f, 35f);
                Entity e = jeu.player.getVehicle();
                // Steps 40 to 59 plus the closing step make twenty ticks, so the distance covers
                // exactly twenty ticks of driving.
                if (e != null && n == 40) {
                    depart[0] = e.getX();
                    depart[1] = e.getZ();
                }
                if (photo != null && n == 50) {
                    photo(photo);
                }
            });
        }
        ETAPES.add(() -> {
            Entity e = jeu.player.getVehicle();
            if (e != null) {
                // Horizontal distance over twenty ticks: 13.8 blocks gives 0.69 blocks per tick.
                // If the player is not riding, the slot keeps its previous value.
                allures[rang] = Math.hypot(e.getX() - depart[0],
                        e.getZ() - depart[1]) / 20.0;
            }
            jeu.options.keyUp.setDown(false);
        });
        // Thirty idle ticks after the key is released, to let the vehicle slow down.
        attendre(30);
    }

    private static void ramener(Entity[] pose, double[] engin) {
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                // Velocity is zeroed first so the vehicle does not carry its speed past the
                // teleport; the twenty ticks after let it settle.
                pose[0].setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                pose[0].teleportTo(engin[0], engin[1], engin[2]);
            }
        }));
        attendre(20);
    }

    /**
     * Lays one layer at PLATEAU_Y: x from -6 to +6 around the start and z from 6 behind to 90
     * ahead, 13 by 97 blocks. Passing air removes it.
     */
    private static void piste(ServerLevel monde, double[] engin, BlockState bloc) {
        // floor keeps negative coordinates on the right block: -3.5 gives -4, where a plain cast
        // would give -3.
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -RAYON; dx <= RAYON; dx++) {
            for (int dz = -RAYON; dz <= PISTE; dz++) {
                monde.setBlockAndUpdate(new BlockPos(cx + dx, PLATEAU_Y, cz + dz), bloc);
            }
        }
    }

    /**
     * Each empty step uses one tick, so attendre(20) delays the next real step by twenty ticks.
     */
    private static void attendre(int ticks) {
        for (int k = 0; k < ticks; k++) {
            ETAPES.add(() -> {
            });
        }
    }

    // Vue de face : la caméra se place en retrait du point sur l'axe Z, plus
    // haut que lui, et le regarde.
    private static void vueVers(double[] point, double distance, double hauteur,
            int fov, String nom) {
        Minecraft jeu = Minecraft.getInstance();
        // point is read only when this step runs, so a point computed by an earlier step is used.
        ETAPES.add(() -> {
            double ox = point[0];
            double oz = point[2] - distance;
            // With distance 0.75 and height 0.55, the eye is 0.75 toward -Z and 0.55 above the
            // point, and the pitch is atan2(0.55, 0.75), about 36 degrees downward.
            double oeil = point[1] + hauteur;
            // Tangage qui pointe le regard de l'oeil vers le point.
            float tangage = (float) Math.toDegrees(Math.atan2(hauteur, distance));
            jeu.options.fov().set(fov);
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                // The feet go at oeil minus getEyeHeight so the eye itself lands at oeil, and yaw
                // 0 faces +Z, toward the point.
                joueur.teleportTo(joueur.serverLevel(), ox, oeil - joueur.getEyeHeight(),
                        oz, 0f, tangage);
            });
            // As in vueCote, this aim runs on the next tick, ahead of the settle steps.
            ETAPES.add(0, () -> viser(0f, tangage));
        });
        for (int k = 0; k < POSE; k++) {
            ETAPES.add(() -> {
            });
        }
        ETAPES.add(() -> photo(nom));
    }

    /**
     * Sets the current and previous rotation alike so frame interpolation has nothing to blend
     * from, and turns the head to match. It requires a local player.
     */
    private static void viser(float lacet, float tangage) {
        net.minecraft.client.player.LocalPlayer joueur = Minecraft.getInstance().player;
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    /**
     * Same single layer as piste, but square: 13 by 13 blocks centred on the start.
     */
    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc) {
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -RAYON; dx <= RAYON; dx++) {
            for (int dz = -RAYON; dz <= RAYON; dz++) {
                monde.setBlockAndUpdate(new BlockPos(cx + dx, PLATEAU_Y, cz + dz), bloc);
            }
        }
    }

    /**
     * Queues the action on the integrated server thread, where it runs later rather than before
     * this returns. That is why dependent steps are followed by attendre.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        // The server player is looked up by the client player's UUID when the task runs.
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    /**
     * Saves the main render target as an image named nom.png under the game directory; the result
     * message is ignored.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(),
                message -> {
                });
    }
}
