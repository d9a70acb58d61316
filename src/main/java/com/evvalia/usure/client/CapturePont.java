/*
 * Runs a scripted screenshot session of the lift and its vehicle on a platform high above the
 * world spawn. pont builds it by appending Runnables to the caller's step list, and empty entries
 * act as waits. Work that touches the world is posted to the integrated server through
 * surLeServeur, while camera, GUI flags and screenshots run directly on the client. State passed
 * between steps lives in one-element arrays (engin, pose, milieu, sortis), so the list's order
 * matters: building must come before every click, removal before reinstalling, and cleanup ends
 * with the game stopping.
 */
package com.evvalia.usure.client;

import com.mojang.logging.LogUtils;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;
import com.evvalia.usure.GarageMenu;
import com.evvalia.usure.Pneus;
import com.evvalia.usure.Pont;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.slf4j.Logger;

/**
 * Capture du pont élévateur : on pose le pont et l'engin sur un plateau en l'air, au-dessus du
 * spawn. On photographie le pont bas, le pont levé, le garage ouvert, l'engin sans moteur, puis
 * le pont redescendu.
 */
final class CapturePont {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Number of empty steps between placing the camera in vueCote and taking its photo.
     */
    private static final int POSE = 12;

    /** Hauteur du plateau. */
    private static final int PLATEAU_Y = 200;

    /** Rayon du plateau. */
    private static final int RAYON = 6;

    private CapturePont() {
    }

    /**
     * cible is an entity path in the moretransport_bike namespace, and it also names every photo,
     * for example "pont_" + cible + "_bas".
     */
    static void pont(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.getInstance();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));

        // Hides the HUD so photos show only the scene; it is shown again for the garage screen and
        // at the very end.
        jeu.options.hideGui = true;

        // One-element holders, because the step lambdas can only capture effectively final locals
        // yet must share values that later steps fill in.
        double[] engin = new double[3];       // x, y, z de l'engin
        Entity[] pose = new Entity[1];
        BlockPos[] milieu = new BlockPos[1];
        // Filled by the removal step; if sortis[0] stays null, the reinstall step returns early.
        ItemStack[] sortis = new ItemStack[2]; // moteur, roue avant

        // Le monde au calme, le quartier vidé, le joueur en l'air.
        surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            // Peaceful difficulty, so no hostile mobs enter the shots.
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            // Jour clair, sans pluie.
            monde.setDayTime(6000L);
            // Clear-weather duration 6000 ticks, rain time 0, no rain and no thunder.
            monde.setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            // The clean-up box runs from y 198 to 206 above the spawn column, grown by 14 blocks
            // on every side, which covers the 13 by 13 platform with margin; players are excluded
            // so the local player is not discarded.
            BlockPos spawn = monde.getSharedSpawnPos();
            // The vehicle goes on the centre of the spawn block, one block above the platform:
            // with PLATEAU_Y 200, engin[1] is 201.
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1;
            engin[2] = spawn.getZ() + 0.5;
            // Les restes d'une capture précédente disparaissent.
            monde.getEntitiesOfClass(Entity.class,
                    new AABB(spawn.getX(), PLATEAU_Y - 2, spawn.getZ(),
                            spawn.getX(), PLATEAU_Y + 6, spawn.getZ()).inflate(RAYON + 8),
                    e -> !(e instanceof ServerPlayer)).forEach(Entity::discard);
            // Le joueur en l'air, face à l'atelier.
            joueur.teleportTo(monde, engin[0], engin[1] + 2, engin[2] - 6.0, 0, 20);
        });
        // Leaves time for the server task and the teleport to take effect before the workshop is
        // built.
        attendre(etapes, 60);

        // L'atelier : plateau, pont, courant et engin.
        etapes.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            // Builds a 13 by 13 slab of smooth stone at y 200 under the vehicle.
            plateau(monde, engin, Blocks.SMOOTH_STONE.defaultBlockState());

            Block bloc = BuiltInRegistries.BLOCK.get(Pont.NOM);
            // An unregistered id resolves to air. Returning here leaves milieu[0] null, so later
            // clicks do nothing and cleanup skips the lift blocks.
            if (bloc == Blocks.AIR) {
                LOGGER.error("Garage : pas de pont elevateur, l'atelier n'est pas charge");
                return;
            }
            milieu[0] = BlockPos.containing(engin[0], engin[1], engin[2]);
            // The three parts go at offset partie - 1 along north: part 0 one block south of the
            // centre, part 1 on it, part 2 one block north. Cleanup removes the same three
            // positions.
            for (int partie = 0; partie <= 2; partie++) {
                BlockState etat = avec(avec(bloc.defaultBlockState(),
                        "facing", Direction.NORTH), "partie", partie);
                // UPDATE_ALL updates neighbours and sends the change to clients.
                monde.setBlock(milieu[0].relative(Direction.NORTH, partie - 1), etat, Block.UPDATE_ALL);
            }
            // On met le pont sous courant directement.
            IEnergyStorage courant = monde.getCapability(Capabilities.EnergyStorage.BLOCK, milieu[0], null);
            // receiveEnergy with simulate false really inserts up to 12000 units; the log shows
            // the amount accepted, or "aucune prise" when the centre block has no energy
            // capability.
            LOGGER.info("Garage : courant verse dans le pont {}",
                    courant == null ? "aucune prise" : courant.receiveEnergy(12000, false));

            // If the type does not create a VehicleEntity, pose[0] stays null and every later step
            // that needs the vehicle skips its work.
            Entity e = type.create(monde);
            if (e instanceof VehicleEntity v) {
                // Placed 1/8 block above the lift's base height: y 201.125 for a platform at 200.
                v.moveTo(engin[0], engin[1] + 1.0 / 8.0, engin[2], 0.0F, 0.0F);
                monde.addFreshEntity(v);
                v.ajouter(VehicleEntity.RESERVOIR, true);
                pose[0] = v;
            } else {
                LOGGER.error("Garage : engin inconnu {}", cible);
            }
        }));
        attendre(etapes, 20);

        // Pont baissé, au sol.
        vueCote(etapes, engin, 0.6, "pont_" + cible + "_bas");

        // On clique sur le pont : il se lève.
        etapes.add(() -> surLeServeur(joueur -> actionner(joueur, milieu[0])));
        // Gives the lift 25 steps to rise before the first raised view, and 40 more before the
        // state is logged.
        attendre(etapes, 25);
        vueCote(etapes, engin, 1.0, "pont_" + cible + "_monte");
        attendre(etapes, 40);

        // État du pont, lu sur l'engin.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                // Height is measured from engin[1], the vehicle's placement height, so 0 means it
                // has not moved.
                LOGGER.info("Garage : pont leve {}, engin a {} au-dessus du sol, bloc {}",
                        Pont.leve(v), v.getY() - engin[1], joueur.serverLevel().getBlockState(milieu[0]));
            }
        }));
        // Vue sur le pont levé.
        vueCote(etapes, engin, 1.4, "pont_" + cible + "_haut");

        // On clique sur l'engin levé : le garage s'ouvre.
        etapes.add(() -> {
            // Paired with garder(false) when the screen is closed again.
            CaptureGarage.garder(true);
            jeu.options.hideGui = false;
            surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity v) {
                    // Les mains vides.
                    joueur.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                    boolean pris = v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                    LOGGER.info("Garage : clic sur l'engin leve pris par le garage {}, menu {}",
                            pris, joueur.containerMenu.getClass().getSimpleName());
                }
            });
        });
        attendre(etapes, 15);
        etapes.add(() -> photo("pont_" + cible + "_garage"));

        // On use la moto, puis on sort le moteur et la roue avant.
        etapes.add(() -> surLeServeur(joueur -> {
            // Needs the garage menu opened by the earlier click and a live vehicle; otherwise only
            // an error is logged and sortis stays null.
            if (joueur.containerMenu instanceof GarageMenu menu && pose[0] instanceof VehicleEntity v) {
                // Wear is applied before removal, so the removed engine's USURE_MOTEUR value
                // appears in the log.
                v.mecanique().userJusqua(33);
                // An empty slot yields an empty stack.
                sortis[0] = menu.getSlot(GarageMenu.CASE_MOTEUR).remove(1);
                sortis[1] = menu.getSlot(GarageMenu.CASE_ROUE_AVANT).remove(1);
                LOGGER.info("Garage : moteur sorti {} usure {} ; roue sortie {} ; manque {} ; peut demarrer {}",
                        sortis[0], sortis[0].get(Garage.USURE_MOTEUR.get()),
                        sortis[1], v.mecanique().manque(), v.mecanique().peutDemarrer());
            } else {
                LOGGER.error("Garage : le menu du garage n'est pas ouvert");
            }
        }));
        attendre(etapes, 10);
        // L'écran du garage, moteur et roue sortis.
        etapes.add(() -> photo("pont_" + cible + "_garage_vide"));

        // On ferme l'écran et on regarde l'engin sans moteur.
        etapes.add(() -> {
            CaptureGarage.garder(false);
            // Closes the client screen; the server side of the menu is closed later by
            // closeContainer.
            jeu.setScreen(null);
            jeu.options.hideGui = true;
        });
        vueCote(etapes, engin, 1.4, "pont_" + cible + "_sans_moteur");

        // On essaie le moteur d'une autre moto, puis on remonte les pièces sorties.
        etapes.add(() -> surLeServeur(joueur -> {
            if (!(pose[0] instanceof VehicleEntity v) || sortis[0] == null) {
                return;
            }
            // Chooses an engine from another model, adventure_moteur for dirtbike2 and
            // dirt_rouge_moteur otherwise, and logs whether poserMoteur accepts it.
            String de = cible.equals("dirtbike2") ? "adventure_moteur" : "dirt_rouge_moteur";
            ItemStack etranger = new ItemStack(BuiltInRegistries.ITEM.get(
                    ResourceLocation.fromNamespaceAndPath("moretransport_bike", de)));
            LOGGER.info("Garage : moteur etranger accepte {}", v.mecanique().poserMoteur(etranger));
            // Puts back the parts taken out earlier; sortis[1] may be an empty stack if the front
            // wheel slot was empty.
            boolean moteur = v.mecanique().poserMoteur(sortis[0]);
            boolean roue = v.mecanique().poserRoue(Pneus.AVANT, sortis[1]);
            LOGGER.info("Garage : remonte moteur {} roue {} ; heures {} ; manque {} ; peut demarrer {}",
                    moteur, roue, v.mecanique().heures(), v.mecanique().manque(), v.mecanique().peutDemarrer());

            // Un choc, puis deux plaques d'acier dans la case de la tôle.
            v.setHealth(30.0F);
            // Opens the garage menu again, because the next lines need it to place plates in the
            // tole slot.
            v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
            if (joueur.containerMenu instanceof GarageMenu menu) {
                menu.getSlot(GarageMenu.CASE_TOLE).set(new ItemStack(BuiltInRegistries.ITEM.get(
                        ResourceLocation.fromNamespaceAndPath("moreindustry_workshop",
                                "plaque_d_acier")), 2));
            }
        }));
        // Gives the two plates 40 steps to act before health is logged.
        attendre(etapes, 40);
        // Carrosserie relevée, écran fermé, pont redescendu.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                LOGGER.info("Garage : carrosserie apres deux plaques d'acier {} / {}",
                        v.getHealth(), v.getMaxHealth());
            }
            // The menu is closed before the second click, which lowers the lift again.
            joueur.closeContainer();
            actionner(joueur, milieu[0]);
        }));
        // 80 steps for the descent before its state is logged and photographed.
        attendre(etapes, 80);
        // État du pont une fois redescendu.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                LOGGER.info("Garage : redescendu, pont leve {}, engin a {}",
                        Pont.leve(v), v.getY() - engin[1]);
            }
        }));
        vueCote(etapes, engin, 0.6, "pont_" + cible + "_redescendu");

        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].discard();
            }
            // On retire le pont, puis le plateau.
            if (milieu[0] != null) {
                // The same three positions, k from -1 to 1, that the build step filled.
                for (int k = -1; k <= 1; k++) {
                    joueur.serverLevel().setBlock(milieu[0].relative(Direction.NORTH, k),
                            Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
            // Clears the platform by filling the same 13 by 13 area with air.
            plateau(joueur.serverLevel(), engin, Blocks.AIR.defaultBlockState());
        }));
        attendre(etapes, 5);
        etapes.add(() -> {
            // Restores a field of view of 70, since vueCote sets it to 60.
            jeu.options.fov().set(70);
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    /** Un clic droit du joueur sur le pont. */
    private static void actionner(ServerPlayer joueur, BlockPos milieu) {
        // milieu is null when the lift could not be placed.
        if (milieu == null) {
            return;
        }
        BlockState etat = joueur.serverLevel().getBlockState(milieu);
        // Acts as a right click with no item, hitting the top face at the centre of the middle
        // block.
        etat.useWithoutItem(joueur.serverLevel(), joueur,
                new BlockHitResult(Vec3.atCenterOf(milieu), Direction.UP, milieu, false));
    }

    /**
     * Sets a property by name through raw types; if the block has no property with that name, the
     * state is returned unchanged.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState avec(BlockState etat, String nom, Comparable valeur) {
        Property propriete = etat.getBlock().getStateDefinition().getProperty(nom);
        return propriete == null ? etat : (BlockState) etat.setValue(propriete, valeur);
    }

    /** Vue de côté sur l'engin, à la hauteur {@code dessus}, puis une photo. */
    private static void vueCote(List<Runnable> etapes, double[] engin, double dessus, String nom) {
        // Queues one client step that sets the camera and posts the teleport, then POSE waits,
        // then the photo.
        Minecraft jeu = Minecraft.getInstance();
        etapes.add(() -> {
            jeu.options.fov().set(60);
            // Vue à la première personne.
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                // The player stands 3 blocks west of the vehicle facing east (yaw -90) with a 15
                // degree downward pitch. Subtracting the eye height puts the eyes at engin[1] +
                // dessus + 0.7; for dessus 0.6 and engin[1] 201 that is y 202.3.
                joueur.teleportTo(joueur.serverLevel(),
                        engin[0] - 3.0, engin[1] + dessus + 0.7 - joueur.getEyeHeight(), engin[2],
                        -90.0F, 15.0F);
            });
            // Inserts the aim at index 0 of the step list, ahead of every pending step, while the
            // outer step is running.
            etapes.add(0, () -> viser(-90.0F, 15.0F));
        });
        attendre(etapes, POSE);
        etapes.add(() -> photo(nom));
    }

    /** {@code ticks} étapes à ne rien faire : le temps que la scène se rende. */
    private static void attendre(List<Runnable> etapes, int ticks) {
        // Each empty Runnable is one step that does nothing.
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {
            });
        }
    }

    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur = Minecraft.getInstance().player;
        // The previous-tick rotations are set to the same values so rendering does not blend from
        // the old angles.
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    /** Remplit le plateau sous l'engin avec {@code bloc}. */
    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc) {
        // The floored vehicle coordinates give the spawn column; the loop sets (2 * RAYON + 1)²
        // blocks, 169 for RAYON 6.
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -RAYON; dx <= RAYON; dx++) {
            for (int dz = -RAYON; dz <= RAYON; dz++) {
                monde.setBlockAndUpdate(new BlockPos(cx + dx, PLATEAU_Y, cz + dz), bloc);
            }
        }
    }

    /**
     * Needs an integrated server and a client player. The server player is looked up by the
     * client's UUID on the server thread when the task runs, not when it is posted.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        // Saves the current frame under the game directory's screenshots folder and ignores the
        // result message.
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), message -> {
        });
    }
}
