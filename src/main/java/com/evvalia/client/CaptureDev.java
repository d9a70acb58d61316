/*
 * Runs a scripted capture session on the client whenever the vehicles.capture system property is
 * set, then stops the game. Each client tick increments a counter. At tick ATTENTE the property
 * value picks a scenario: plain views, variants, rider, durability, night or ignition, unless
 * CaptureGarage or CaptureTuning claims it first. Each scenario fills the shared ETAPES queue, and
 * one step is run per tick from then on, so an empty step is one tick of waiting. World changes go
 * to the integrated server's thread through surLeServeur. Camera moves and screenshots run on the
 * client. Small arrays carry positions and entities from the server-side steps to later steps.
 */
package com.evvalia.client;

import com.mojang.logging.LogUtils;
import com.evvalia.entity.Profil;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.client.CaptureTuning;
import com.evvalia.usure.client.CaptureGarage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;

/**
 * Outil de capture de developpement.
 *
 * Quand la propriete {@code vehicles.capture} est posee, il pose
 * l'engin sur un plateau, place le joueur a bonne distance et prend
 * une image par angle de vue, puis arrete le jeu.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT)
public final class CaptureDev {

    /** Propriete qui declenche la capture. */
    public static final String PROPRIETE = "vehicles.capture";

    /** Attente avant la premiere prise, le monde finit de se poser. */
    private static final int ATTENTE = 100;

    /** Ticks laisses apres un changement de cadre, avant la photo. */
    private static final int POSE = 12;

    /** Altitude du plateau. */
    private static final int PLATEAU_Y = 200;

    /** Demi-taille du plateau. */
    private static final int RAYON_PLATEAU = 6;

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Counts client ticks that had the property set and a player and level present. It is never
     * reset, so ATTENTE is reached once per game run.
     */
    private static int tick;

    /**
     * While true, aChaqueTick leaves the current screen open, so the vehicle menu can be
     * photographed.
     */
    private static boolean garderEcran;

    /**
     * Queue of pending steps. The head is removed and run once per tick. Steps may insert at index
     * 0 to run on the very next tick, ahead of waits that were queued earlier.
     */
    private static final List<Runnable> ETAPES = new ArrayList<>();

    /** Demi-taille du plateau des scenes de nuit. */
    private static final int RAYON_NUIT = 14;

    /** Images prises d'affilee pendant l'allumage, une par tick. */
    private static final int IMAGES_ALLUMAGE = 96;

    private CaptureDev() {}

    /**
     * Drives the whole capture from the client tick. Nothing happens until ATTENTE ticks have
     * passed. After that the queue is drained at a rate of one step per tick until it is empty.
     */
    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        String cible = System.getProperty(PROPRIETE);
        Minecraft jeu = Minecraft.getInstance();
        // Without the property, a player and a level, the tick is not counted, so the waiting time
        // only starts once a world is loaded.
        if (cible == null || jeu.player == null || jeu.level == null) {
            return;
        }
        tick++;

        // Keeps the game ticking and rendering when the window loses focus, so the queued steps
        // keep running.
        jeu.options.pauseOnLostFocus = false;
        // Closes any open screen, such as the pause menu, unless a menu is being captured here or
        // CaptureGarage asks to keep it.
        if (jeu.screen != null && !garderEcran && !CaptureGarage.garde()) {
            jeu.setScreen(null);
        }

        // preparer runs only on the exact tick that equals ATTENTE. The first queued step then
        // runs on the following tick, because the check below needs tick > ATTENTE.
        if (tick == ATTENTE) {
            preparer(cible);
        }
        if (tick > ATTENTE && !ETAPES.isEmpty()) {
            ETAPES.remove(0).run();
        }
    }

    /**
     * Picks the scenario from the property value. CaptureGarage and CaptureTuning are offered the
     * request first. After them the suffix decides: ":solidite", ":pilote", ":allumage"/":nuit",
     * ":variantes", or none for plain views. The remaining text is used as an entity id in the
     * moretransport_bike namespace.
     */
    private static void preparer(String demande) {
        if (CaptureGarage.prend(demande)) {
            return;
        }
        if (CaptureTuning.prend(demande)) {
            return;
        }
        if (demande.endsWith(":solidite")) {
            preparerSolidite(demande.substring(0, demande.length() - ":solidite".length()));
            return;
        }
        if (demande.endsWith(":pilote")) {
            preparerPilote(demande.substring(0, demande.length() - ":pilote".length()));
            return;
        }
        if (demande.endsWith(":allumage") || demande.endsWith(":nuit")) {
            // Splits at the last colon, so "bike:nuit" gives target "bike" and scene "nuit".
            int deuxPoints = demande.lastIndexOf(':');
            preparerNuit(demande.substring(0, deuxPoints), demande.substring(deuxPoints + 1));
            return;
        }
        boolean variantes = demande.endsWith(":variantes");
        String cible = variantes
                ? demande.substring(0, demande.length() - ":variantes".length())
                : demande;
        Minecraft jeu = Minecraft.getInstance();
        // The looked-up type is not checked here. The spawn step logs an error and places nothing
        // if the created entity is not a VehicleEntity.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        // Hides the HUD so it does not appear in the screenshots.
        jeu.options.hideGui = true;

        // Lambdas cannot assign local variables, so the plate centre, the placed entity and the
        // player's starting position travel between steps through one-slot or three-slot arrays.
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        double[] retour = new double[3];

        // This setup is handed to the server thread right away, not queued as a step. It sets
        // peaceful difficulty, noon, clear weather, creative mode and flight.
        surLeServeur(joueur -> {
            MinecraftServer serveur = joueur.getServer();
            ServerLevel monde = joueur.serverLevel();
            serveur.setDifficulty(Difficulty.PEACEFUL, true);
            monde.setDayTime(6000L);
            monde.setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            joueur.getAbilities().flying = true;
            joueur.onUpdateAbilities();
            // Records where the player started, so the final cleanup step can send them back
            // there.
            retour[0] = joueur.getX();
            retour[1] = joueur.getY();
            retour[2] = joueur.getZ();
            BlockPos spawn = monde.getSharedSpawnPos();
            // The vehicle stands over the spawn block centre, one block above the plate. For
            // example, spawn (10, y, -4) gives (10.5, 201, -3.5).
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            // Puts the player 2 blocks above and 6 blocks towards negative Z of the vehicle, with
            // yaw 0 and pitch 20.
            joueur.teleportTo(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0.0F, 20.0F);
        });
        // Sixty empty steps give sixty ticks after the teleport before the plate and the vehicle
        // are placed.
        for (int k = 0; k < 60; k++) {
            ETAPES.add(() -> { });
        }

        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            plateau(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState());
            Entity e = type.create(monde);
            // Any other entity is not spawned, and pose[0] stays null. Later steps check for a
            // null or non-vehicle entity before using it.
            if (!(e instanceof VehicleEntity)) {
                LOGGER.error("Capture : engin inconnu {}", cible);
                return;
            }
            e.moveTo(engin[0], engin[1], engin[2], 0.0F, 0.0F);
            monde.addFreshEntity(e);
            pose[0] = e;
        }));
        for (int k = 0; k < 20; k++) {
            ETAPES.add(() -> { });
        }

        // The variant steps are queued here, between the spawn wait and the cleanup, so they run
        // while the vehicle is on the plate.
        if (variantes) {
            photographierLesVariantes(engin, pose, cible);
        }

        // l'engin seul, vu de tous les cotes
        for (int angle = 0; angle < (variantes ? 0 : 360); angle += 45) {
            // In variants mode the loop bound is 0, so there is no orbit. Otherwise there are
            // eight shots at 0, 45, …, 315 degrees, named engin_pres_000 to engin_pres_315.
            vue(engin, angle, 4.2, 1.2, 36,
                    String.format(Locale.ROOT, "engin_pres_%03d", angle));
        }
        // vues plongeantes
        if (!variantes) {
            // The close shots from above and the far shots below are taken only in the plain mode.
            vue(engin, 45, 3.6, 2.8, 40, "engin_dessus_045");
            vue(engin, 270, 3.6, 2.8, 40, "engin_dessus_270");
        }
        // vues lointaines
        if (!variantes) {
            vue(engin, 90, 21.5, 7.0, 30, "engin_loin_090");
            vue(engin, 315, 21.5, 7.0, 30, "engin_loin_315");
        }

        // Cleanup removes the vehicle if one was placed, replaces the plate with air, and returns
        // the player to the recorded start.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].discard();
            }
            plateau(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState());
            joueur.teleportTo(joueur.serverLevel(), retour[0], retour[1], retour[2], 0.0F, 0.0F);
        }));
        for (int k = 0; k < 5; k++) {
            ETAPES.add(() -> { });
        }
        // The last step restores the field of view and the HUD, then stops the game, ending the
        // run.
        ETAPES.add(() -> {
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    /**
     * Photographie le pilote en selle, en vue tierce, dans plusieurs
     * attitudes de l'engin.
     */
    private static void preparerPilote(String cible) {
        Minecraft jeu = Minecraft.getInstance();
        // Same setup as the plain capture, but the player ends up riding the vehicle, and the
        // shots use the vanilla third-person camera instead of teleported viewpoints.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        jeu.options.hideGui = true;

        double[] engin = new double[3];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            monde.setDayTime(6000L);
            monde.setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            BlockPos spawn = monde.getSharedSpawnPos();
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            joueur.teleportTo(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0.0F, 20.0F);
        });
        for (int k = 0; k < 60; k++) {
            ETAPES.add(() -> { });
        }

        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            plateau(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState());
            Entity e = type.create(monde);
            if (!(e instanceof VehicleEntity)) {
                LOGGER.error("Capture : engin inconnu {}", cible);
                return;
            }
            e.moveTo(engin[0], engin[1], engin[2], 0.0F, 0.0F);
            monde.addFreshEntity(e);
            // le joueur cesse de voler et monte l'engin
            joueur.getAbilities().flying = false;
            joueur.onUpdateAbilities();
            // The second argument forces the mount. Flying was switched off just before this.
            joueur.startRiding(e, true);
        }));
        // Thirty ticks for the mount to settle before the camera changes.
        for (int k = 0; k < 30; k++) {
            ETAPES.add(() -> { });
        }

        ETAPES.add(() -> {
            jeu.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            jeu.options.fov().set(55);
        });

        // Each call queues one attitude followed by one photo per listed yaw. Here the photos are
        // named pilote_plat_m90, pilote_plat_m150, pilote_plat_90 and pilote_plat_0.
        scene(0, 0, 15, "plat", new int[]{-90, -150, 90, 0});
        // sur la roue arriere
        scene(40, 0, 75, "roue", new int[]{-90, -150, 90});
        // sur la roue arriere, autres angles
        scene(40, 0, 70, "roue_baissee", new int[]{90, -150, 150});
        // en virage, engin penche
        scene(0, 25, 15, "virage", new int[]{0, -150, 180});

        ETAPES.add(() -> surLeServeur(joueur -> {
            // The vehicle is read before stopRiding, because once the player has dismounted
            // getVehicle no longer returns it.
            Entity monture = joueur.getVehicle();
            joueur.stopRiding();
            if (monture != null) {
                monture.discard();
            }
            plateau(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState());
        }));
        for (int k = 0; k < 5; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> {
            // Puts back the first-person camera that was changed for the rider shots.
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    /**
     * Met la solidite de l'engin a l'epreuve : chutes, degats, reparation
     * et relecture de sauvegarde, avec les chiffres au journal, puis
     * photographie l'engin abime et son tableau.
     */
    private static void preparerSolidite(String cible) {
        Minecraft jeu = Minecraft.getInstance();
        // Runs durability checks on a placed vehicle and logs each result. It then photographs the
        // damaged vehicle and, with the HUD back on, its menu.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        jeu.options.hideGui = true;

        double[] engin = new double[3];
        // Typed as VehicleEntity so the checks can call getHealth and hurt without casting. It is
        // filled by the spawn step below.
        VehicleEntity[] pose = new VehicleEntity[1];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            monde.setDayTime(6000L);
            monde.setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            joueur.getAbilities().flying = true;
            joueur.onUpdateAbilities();
            BlockPos spawn = monde.getSharedSpawnPos();
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            joueur.teleportTo(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0.0F, 20.0F);
        });
        for (int k = 0; k < 60; k++) {
            ETAPES.add(() -> { });
        }

        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            plateau(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState());
            Entity creation = type.create(monde);
            if (!(creation instanceof VehicleEntity e)) {
                LOGGER.error("Capture : engin inconnu {}", cible);
                return;
            }
            e.moveTo(engin[0], engin[1], engin[2], 0.0F, 0.0F);
            monde.addFreshEntity(e);
            pose[0] = e;
            // Logs the fresh state. removeWhenFarAway is asked with the distance squared set to
            // 10000, which is 100 blocks.
            LOGGER.info("Solidite : neuf {} / {}, armure {}, s'en va au loin : {}",
                    e.getHealth(), e.getMaxHealth(), e.getArmorValue(),
                    e.removeWhenFarAway(10000.0));
        }));

        // Chutes de plus en plus hautes.
        for (int hauteur : new int[]{6, 16}) {
            ETAPES.add(() -> surLeServeur(joueur -> {
                // Lifts the vehicle by the drop height and zeroes its velocity, so the fall starts
                // from rest. The loop queues a 6-block drop, then a 16-block drop.
                pose[0].setPos(engin[0], engin[1] + hauteur, engin[2]);
                pose[0].setDeltaMovement(0.0, 0.0, 0.0);
            }));
            // Fifty ticks to land before health is read and logged.
            for (int k = 0; k < 50; k++) {
                ETAPES.add(() -> { });
            }
            ETAPES.add(() -> surLeServeur(joueur ->
                    LOGGER.info("Solidite : apres une chute de {} blocs {} / {}",
                            hauteur, pose[0].getHealth(), pose[0].getMaxHealth())));
        }

        // L'eau, le cactus et le mur.
        ETAPES.add(() -> surLeServeur(joueur -> {
            VehicleEntity e = pose[0];
            DamageSources sources = e.damageSources();
            // hurt returns whether the damage was applied, so the log shows true or false for
            // drowning, cactus and in-wall damage at 5 each.
            LOGGER.info("Solidite : noyade {}, cactus {}, mur {}",
                    e.hurt(sources.drown(), 5),
                    e.hurt(sources.cactus(), 5),
                    e.hurt(sources.inWall(), 5));

            // Un coup de joueur en survie.
            joueur.setGameMode(GameType.SURVIVAL);
            // Clears the invulnerability window left by the hits above, so the next hit is not
            // ignored for that reason.
            e.invulnerableTime = 0;
            float avant = e.getHealth();
            // A player attack of 7 in survival. Health is logged before and after.
            e.hurt(sources.playerAttack(joueur), 7);
            LOGGER.info("Solidite : coup d'epee de 7 en survie {} -> {}", avant, e.getHealth());

            // Reparation avec des lingots de fer en main.
            joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 3));
            avant = e.getHealth();
            // The player interacts with the vehicle while holding 3 iron ingots. The log shows the
            // health change and how many ingots are left.
            e.interact(joueur, InteractionHand.MAIN_HAND);
            LOGGER.info("Solidite : un lingot {} -> {}, reste {} lingots en main",
                    avant, e.getHealth(), joueur.getMainHandItem().getCount());
            // Empties the hand again, so the remaining ingots do not carry into the next steps.
            joueur.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

            joueur.setGameMode(GameType.CREATIVE);
            // Sauvegarde a 30 de vie maximale, relue dans un nouvel engin.
            e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(30);
            CompoundTag balise = new CompoundTag();
            // Round-trip check: the state with a base max health of 30 is written to a tag and
            // loaded into a new entity that is never added to the world. The loaded health and max
            // health are then logged.
            e.saveWithoutId(balise);
            Entity creation = type.create(joueur.serverLevel());
            if (creation instanceof VehicleEntity relu) {
                relu.load(balise);
                LOGGER.info("Solidite : sauvegarde a 30 relue {} / {}",
                        relu.getHealth(), relu.getMaxHealth());
            }
            // Sets max health to 80 and health to 8, so the following photo shows the vehicle at
            // one tenth of its maximum.
            e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(80);
            e.setHealth(8);

            // Flight goes back on before the teleport-based view that follows.
            joueur.getAbilities().flying = true;
            joueur.onUpdateAbilities();
        }));
        for (int k = 0; k < 40; k++) {
            ETAPES.add(() -> { });
        }
        vue(engin, 300, 4.2, 1.6, 40, "solidite_fumee");

        // Opens the vehicle's menu for the server player. The entity id is written as a varint in
        // the extra data. garderEcran stops aChaqueTick from closing the screen.
        ETAPES.add(() -> {
            jeu.options.hideGui = false;
            garderEcran = true;
            surLeServeur(joueur -> joueur.openMenu(pose[0],
                    tampon -> tampon.writeVarInt(pose[0].getId())));
        });
        // Twenty ticks for the menu to open and render before the screenshot.
        for (int k = 0; k < 20; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> photo("solidite_tableau"));
        ETAPES.add(() -> {
            // garderEcran must be cleared here, or every later screen would stay open.
            garderEcran = false;
            surLeServeur(joueur -> {
                joueur.closeContainer();
                pose[0].discard();
                plateau(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState());
            });
        });
        for (int k = 0; k < 5; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> {
            jeu.options.fov().set(70);
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    /**
     * Pour chaque livree et chaque pot de la fiche, on habille l'engin
     * et on le filme, l'une après l'autre.
     */
    private static void photographierLesVariantes(double[] engin, Entity[] pose, String cible) {
        // Looks up the variant sheet for this vehicle id. Without one, an error is logged and no
        // variant shots are queued, so variants mode ends with only the spawn and cleanup steps.
        Variantes variantes = Variantes.toutes().get(cible);
        if (variantes == null) {
            LOGGER.error("Capture : {} n'a pas de variantes", cible);
            return;
        }

        for (int i = 0; i < variantes.livrees().size(); i++) {
            int rang = i;
            ETAPES.add(() -> surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity moto) {
                    moto.changerLivree(rang);
                    // Each livery is paired with a pot by cycling through the pots. With 3
                    // liveries and 2 pots, the pots used are 0, 1, 0.
                    moto.changerPot(rang % variantes.pots().size());
                }
            }));
            String nom = variantes.livrees().get(i);
            // Two views per livery, a right side view and a three-quarter view, named after the
            // livery.
            vue(engin, 270, 4.2, 1.2, 36, "livree_" + nom + "_droite");
            vue(engin, 315, 4.2, 1.5, 36, "livree_" + nom + "_34");
        }

        for (int i = 0; i < variantes.pots().size(); i++) {
            int rang = i;
            ETAPES.add(() -> surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity moto) {
                    // Every pot is shown with livery 1 so that only the pot changes. Each pot gets
                    // one close, low view from angle 230.
                    moto.changerLivree(1);
                    moto.changerPot(rang);
                }
            }));
            // Au ras du pot : c'est lui qu'on regarde ici.
            vue(engin, 230, 2.4, 0.8, 40, "pot_" + variantes.pots().get(i));
        }
    }

    /**
     * Scenes de nuit : "nuit" photographie l'engin phares allumes,
     * "allumage" prend une suite d'images pendant l'allumage.
     *
     * Le centre des phares est lu dans les reperes du modele quand il
     * y en a, sinon une position par defaut devant l'engin est prise.
     */
    private static void preparerNuit(String cible, String scene) {
        Minecraft jeu = Minecraft.getInstance();
        // Night scenes use a larger plate, radius RAYON_NUIT. The vehicle is switched on
        // differently depending on the scene, and the camera is aimed at a computed headlight
        // point.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        jeu.options.hideGui = true;

        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        double[] retour = new double[3];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            monde.setDayTime(6000L);
            monde.setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            joueur.getAbilities().flying = true;
            joueur.onUpdateAbilities();
            retour[0] = joueur.getX();
            retour[1] = joueur.getY();
            retour[2] = joueur.getZ();
            BlockPos spawn = monde.getSharedSpawnPos();
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            joueur.teleportTo(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0.0F, 20.0F);
        });
        for (int k = 0; k < 60; k++) {
            ETAPES.add(() -> { });
        }

        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            // With radius 14 the plate is 29 × 29 blocks, instead of 13 × 13.
            plateau(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState(), RAYON_NUIT);
            Entity e = type.create(monde);
            if (!(e instanceof VehicleEntity)) {
                LOGGER.error("Capture : engin inconnu {}", cible);
                return;
            }
            e.moveTo(engin[0], engin[1], engin[2], 0.0F, 0.0F);
            monde.addFreshEntity(e);
            pose[0] = e;
            if (e instanceof VehicleEntity v) {
                // Calls ajouter with RESERVOIR and true on the placed vehicle before any contact
                // toggle.
                v.ajouter(VehicleEntity.RESERVOIR, true);
                // Only the "nuit" scene toggles contact here. For "allumage" the toggle is queued
                // later, between the before-photo and the burst.
                if (scene.equals("nuit")) {
                    // contact mis pour allumer les phares
                    v.basculerContact();
                }
            }
            // passage a la nuit
            monde.setDayTime(18000L);
        }));
        // Forty ticks after the switch to night time (18000) before contact is checked.
        for (int k = 0; k < 40; k++) {
            ETAPES.add(() -> { });
        }

        ETAPES.add(() -> surLeServeur(joueur -> {
            if (scene.equals("nuit")) {
                // si le contact n'a pas pris, on le remet
                if (pose[0] instanceof VehicleEntity v && !v.contact()) {
                    v.basculerContact();
                    LOGGER.info("Capture : contact {}", v.contact());
                }
            }
        }));
        // A further 120 ticks before the headlight point is computed and the shots start.
        for (int k = 0; k < 120; k++) {
            ETAPES.add(() -> { });
        }

        // Centre des phares : position par defaut devant l'engin, ou
        // moyenne des reperes du modele mise a l'echelle.
        double[] phare = {0, 0, 0};
        // Computed as a step on the client, after the vehicle exists, so pose[0] and its profile
        // can be read. Later vueVers steps read the filled phare array when they run.
        ETAPES.add(() -> {
            // Default target: 1.05 above and 0.85 towards positive Z from the vehicle, used when
            // there is no profile or no headlight markers.
            phare[0] = engin[0];
            phare[1] = engin[1] + 1.05;
            phare[2] = engin[2] + 0.85;
            Profil profil = pose[0] instanceof VehicleEntity v ? v.profil() : null;
            Reperes reperes = profil == null ? null : Reperes.de(profil);
            if (reperes != null && reperes.phares().length > 0) {
                Vec3 somme = Vec3.ZERO;
                for (Vec3 p : reperes.phares()) {
                    somme = somme.add(p);
                }
                // The markers are averaged and scaled by the profile's echelle. For example,
                // markers (0.2, 1, 0.8) and (-0.2, 1, 0.8) with echelle 2 give an offset of (0, 2,
                // 1.6).
                Vec3 c = somme.scale(profil.echelle() / reperes.phares().length);
                phare[0] = engin[0] + c.x;
                phare[1] = engin[1] + c.y;
                phare[2] = engin[2] + c.z;
            }
            LOGGER.info("Capture : phares de {} en {} {} {}", cible,
                    phare[0] - engin[0], phare[1] - engin[1], phare[2] - engin[2]);
        });

        // Ignition sequence: a close front view of the headlights, then the contact toggle, then
        // IMAGES_ALLUMAGE screenshots on consecutive ticks, then a wide view.
        if (scene.equals("allumage")) {
            // Vue de face sur les phares, avant l'allumage.
            vueVers(phare, 0, 1.25, 0.0, 30, "allumage_" + cible + "_avant");
            // Le basculement du contact allume l'engin.
            ETAPES.add(() -> surLeServeur(joueur -> {
                // The toggle goes to the server thread. The burst below starts on the next tick
                // and keeps capturing whatever the server has applied by each frame.
                if (pose[0] instanceof VehicleEntity v) {
                    v.basculerContact();
                }
            }));
            // Une image par tick pendant l'allumage.
            for (int k = 0; k < IMAGES_ALLUMAGE; k++) {
                // Image names are numbered with two digits, allumage_<id>_00 to allumage_<id>_95.
                String image = String.format(Locale.ROOT,
                        "allumage_%s_%02d", cible, k);
                ETAPES.add(() -> photo(image));
            }
            // Une vue large.
            vueVers(phare, 25, 3.2, 0.5, 40, "allumage_" + cible + "_large");
        } else {
            // Sixty ticks before the light blocks near the vehicle are counted.
            for (int k = 0; k < 60; k++) {
                ETAPES.add(() -> { });
            }
            ETAPES.add(() -> surLeServeur(joueur -> {
                // compte les blocs de lumiere autour de l'engin
                int n = 0;
                // Scans a box 14 blocks to each side in X and Z, and from 2 below to 3 above the
                // vehicle block in Y. That is 29 × 6 × 29 positions, and the log gives how many
                // hold Blocks.LIGHT.
                BlockPos centre = BlockPos.containing(engin[0], engin[1], engin[2]);
                for (BlockPos p : BlockPos.betweenClosed(centre.offset(-RAYON_NUIT, -2, -RAYON_NUIT),
                        centre.offset(RAYON_NUIT, 3, RAYON_NUIT))) {
                    if (joueur.serverLevel().getBlockState(p).is(Blocks.LIGHT)) {
                        n++;
                    }
                }
                LOGGER.info("Capture : {} blocs de lumiere poses devant l'engin", n);
            }));
            // One shot aimed at the headlight point, then four views of the vehicle at widening
            // angles.
            vueVers(phare, 0, 1.25, 0.0, 30, "nuit_" + cible + "_phare");
            vue(engin, 0, 6.5, 1.4, 45, "nuit_" + cible + "_face");
            vue(engin, 30, 6.0, 1.8, 50, "nuit_" + cible + "_trois_quarts");
            vue(engin, 90, 6.0, 1.2, 50, "nuit_" + cible + "_cote");
            vue(engin, 200, 7.0, 4.5, 60, "nuit_" + cible + "_derriere_haut");
        }

        // The vehicle is removed first. After five ticks the plate is cleared, noon is restored
        // and the player goes back to the recorded start.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].discard();
            }
        }));
        for (int k = 0; k < 5; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> surLeServeur(joueur -> {
            plateau(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState(), RAYON_NUIT);
            joueur.serverLevel().setDayTime(6000L);
            joueur.teleportTo(joueur.serverLevel(), retour[0], retour[1], retour[2], 0.0F, 0.0F);
        }));
        for (int k = 0; k < 5; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> {
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    /**
     * Vue placee a un angle et une distance d'un point, visant ce point.
     */
    private static void vueVers(double[] point, int angle, double distance, double hauteur,
                                int fov, String nom) {
        // Same geometry as vue, but the camera aims exactly at the given point, with no 0.55
        // raise.
        Minecraft jeu = Minecraft.getInstance();
        ETAPES.add(() -> {
            // The camera sits on a circle around the point: sin gives the X offset and cos the Z
            // offset. At angle 0 the camera is distance blocks towards positive Z, looking back
            // with yaw 180.
            double a = Math.toRadians(angle);
            double ox = point[0] + Math.sin(a) * distance;
            double oz = point[2] + Math.cos(a) * distance;
            double oeil = point[1] + hauteur;
            double dx = point[0] - ox;
            double dz = point[2] - oz;
            double dy = point[1] - oeil;
            float lacet = (float) Math.toDegrees(Math.atan2(-dx, dz));
            // Pitch is positive when looking down. With height 0, dy is 0 and the camera looks
            // level.
            float tangage = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            jeu.options.fov().set(fov);
            surLeServeur(joueur -> joueur.teleportTo(joueur.serverLevel(), ox,
                    oeil - joueur.getEyeHeight(), oz, lacet, tangage));
            // The client-side aim is inserted at the head of the queue, so it runs on the next
            // tick, before the POSE waits queued at call time.
            ETAPES.add(0, () -> viser(lacet, tangage));
        });
        for (int k = 0; k < POSE; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> photo(nom));
    }

    /**
     * Une prise de pilotage : cabre et penche l'engin, puis photographie
     * le pilote pour chaque lacet.
     */
    private static void scene(float cabrage, float inclinaison, int attente, String nom,
                              int[] lacets) {
        // The rear lift is set once on the ridden vehicle through the server player. The lean is
        // then reapplied on the client during every waiting tick and every aiming tick.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (joueur.getVehicle() instanceof VehicleEntity moto) {
                moto.cabrerPourCapture(cabrage);
            }
        }));
        for (int k = 0; k < attente; k++) {
            ETAPES.add(() -> pencher(inclinaison));
        }
        for (int lacet : lacets) {
            // quelques ticks a la meme vue avant la photo
            for (int k = 0; k < 5; k++) {
                // For five ticks per yaw, the view is re-aimed at pitch 12 and the lean is
                // reapplied, so each photo is taken after several ticks at the same framing.
                ETAPES.add(() -> {
                    viser(lacet, 12);
                    pencher(inclinaison);
                });
            }
            // Negative yaws are written with an "m" prefix: -150 becomes "m150", while 90 stays
            // "90".
            String suffixe = lacet < 0 ? "m" + -lacet : String.valueOf(lacet);
            ETAPES.add(() -> photo("pilote_" + nom + "_" + suffixe));
        }
    }

    /** Penche l'engin monte par le joueur. */
    private static void pencher(float inclinaison) {
        // Does nothing if the client player is missing or is not riding a VehicleEntity.
        LocalPlayer joueur = Minecraft.getInstance().player;
        if (joueur != null && joueur.getVehicle() instanceof VehicleEntity moto) {
            moto.pencherPourCapture(inclinaison);
        }
    }

    /** Place le joueur à un angle et une distance de l'engin, et vise. */
    private static void vue(double[] engin, int angle, double distance, double hauteur,
                            int fov, String nom) {
        Minecraft jeu = Minecraft.getInstance();
        ETAPES.add(() -> {
            // The camera is placed distance blocks from the vehicle along the given angle, at the
            // given height above it. It aims 0.55 above the vehicle's base.
            double a = Math.toRadians(angle);
            double ox = engin[0] + Math.sin(a) * distance;
            double oz = engin[2] + Math.cos(a) * distance;
            double oeil = engin[1] + hauteur;
            double dx = engin[0] - ox;
            double dz = engin[2] - oz;
            // Example: height 1.2 gives dy = 0.55 − 1.2 = −0.65. With distance 4.2 the pitch is
            // about 8.8 degrees downwards.
            double dy = (engin[1] + 0.55) - oeil;
            // The yaw is computed from the direction back to the target. At angle 90 the camera is
            // at +X and the yaw comes out as 90, facing negative X.
            float lacet = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float tangage = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            jeu.options.fov().set(fov);
            // The feet are placed at the eye height minus the player's eye height, so the eyes end
            // up at the computed height.
            surLeServeur(joueur -> joueur.teleportTo(joueur.serverLevel(), ox,
                    oeil - joueur.getEyeHeight(), oz, lacet, tangage));
            // la visee cote client est refaite au tick suivant
            ETAPES.add(0, () -> viser(lacet, tangage));
        });
        // POSE empty steps let the view settle. With the aiming step inserted first, the photo is
        // taken 14 ticks after this framing step.
        for (int k = 0; k < POSE; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> photo(nom));
    }

    /**
     * Sets both the current and the previous rotations, so a frame interpolating between them
     * shows exactly the target yaw and pitch. Requires a client player.
     */
    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur = Minecraft.getInstance().player;
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    /** Pose ou retire la dalle sous l'engin. */
    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc) {
        plateau(monde, engin, bloc, RAYON_PLATEAU);
    }

    /**
     * Fills a (2·rayon+1)-square layer at height PLATEAU_Y, centred on the floored vehicle
     * position. Radius 6 sets 169 blocks and radius 14 sets 841. The vehicle stands one block
     * above this layer.
     */
    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc, int rayon) {
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -rayon; dx <= rayon; dx++) {
            for (int dz = -rayon; dz <= rayon; dz++) {
                monde.setBlockAndUpdate(new BlockPos(cx + dx, PLATEAU_Y, cz + dz), bloc);
            }
        }
    }

    /** Execute l'action sur le joueur cote serveur integre. */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        // Looks up the server-side player by the client player's UUID and runs the action on the
        // server thread, in submission order. It requires a client player and an integrated
        // server, and it returns before the action has run.
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    /**
     * Saves the current main render target as <nom>.png under the game directory. The completion
     * message is ignored.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), message -> { });
    }
}
