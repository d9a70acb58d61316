/*
 * Stages a scripted set of screenshots of the wheel-assembly machines and of the wheel items in
 * the inventory, for a singleplayer world. roues fills the caller's list with Runnable steps and
 * runs nothing itself except hiding the GUI and queuing the plateau setup. attendre pads the list
 * with empty steps that space the real ones apart. surLeServeur moves world changes onto the
 * integrated server thread, so values found there reach later steps through shared one-element
 * arrays. vue adds the steps for one camera position: move, aim, pad, photo.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.evvalia.usure.client.CaptureGarage;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

/**
 * Capture les machines du montage des roues et l'inventaire des roues.
 */
public final class CaptureRoues {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Fixed height of the test floor, whatever the terrain at spawn; only the spawn's X and Z are
     * reused.
     */
    private static final int PLATEAU_Y = 200;
    private static final String ATELIER = "moreindustry_workshop";

    private CaptureRoues() {
    }

    /**
     * Looks an item up in the item registry by namespace and path.
     */
    private static Item objet(String mod, String nom) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(mod, nom));
    }

    /**
     * The steps must run in list order, because later ones read positions that earlier ones store.
     */
    public static void roues(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.getInstance();
        jeu.options.hideGui = true;
        // A one-element array lets the server lambda hand the plateau centre to later steps. It
        // stays null until the server runs the task, which is why 30 padding steps follow.
        final BlockPos[] sol = new BlockPos[1];

        // Unlike the later steps, this setup is queued on the server as soon as roues is called,
        // not when the step list is run.
        surLeServeur(joueur -> {
            joueur.getServer().setDifficulty(net.minecraft.world.Difficulty.PEACEFUL, true);
            // Time 6000 is midday, and the weather call keeps the sky clear, so lighting matches
            // in every shot.
            joueur.serverLevel().setDayTime(6000);
            joueur.serverLevel().setWeatherParameters(6000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);

            BlockPos spawn = joueur.serverLevel().getSharedSpawnPos();
            BlockPos s = new BlockPos(spawn.getX(), PLATEAU_Y, spawn.getZ());
            // Lays a 19 by 19 smooth-stone floor (dx and dz from -9 to 9) and clears five layers
            // of air above it: 361 floor blocks and 1805 air blocks.
            for (int dx = -9; dx <= 9; dx++) {
                for (int dz = -9; dz <= 9; dz++) {
                    joueur.serverLevel().setBlockAndUpdate(s.offset(dx, 0, dz),
                            Blocks.SMOOTH_STONE.defaultBlockState());
                    for (int dy = 1; dy <= 5; dy++) {
                        joueur.serverLevel().setBlockAndUpdate(s.offset(dx, dy, dz),
                                Blocks.AIR.defaultBlockState());
                    }
                }
            }
            // Discards every non-player entity within 12 blocks of the centre so nothing wanders
            // into the shots.
            joueur.serverLevel()
                    .getEntitiesOfClass(Entity.class, new AABB(s).inflate(12),
                            e -> !(e instanceof ServerPlayer))
                    .forEach(Entity::discard);

            // Stands the player 6.5 blocks toward +Z, facing yaw 180 and pitched 20 degrees down,
            // so the view points back over the floor.
            joueur.teleportTo(joueur.serverLevel(), s.getX() + 0.5, s.getY() + 1,
                    s.getZ() + 6.5, 180f, 20f);
            sol[0] = s;
        });
        attendre(etapes, 30);

        // Pose les machines, charge en energie le monte-pneu et l'equilibreuse,
        // puis essaie le cable.
        etapes.add(() -> surLeServeur(joueur -> {
            BlockPos s = sol[0];
            // Placement contexts read the player's facing, so the yaw is fixed before the poser
            // calls.
            joueur.setYRot(180);
            poser(joueur, "monte_pneu", s.offset(-2, 0, 0));
            poser(joueur, "equilibreuse", s.offset(1, 0, 0));
            poser(joueur, "pont_elevateur", s.offset(5, 0, 0));
            poser(joueur, "cabine_peinture", s.offset(-6, 0, 3));

            net.minecraft.server.level.ServerLevel monde = joueur.serverLevel();
            // poser clicks the top face of a floor block, so a machine placed at floor offset (-2,
            // 0, 0) occupies (-2, 1, 0); mp and eq point at those occupied cells.
            BlockPos mp = s.offset(-2, 1, 0);
            BlockPos eq = s.offset(1, 1, 0);
            for (BlockPos p : new BlockPos[]{mp, eq}) {
                var courant = monde.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, p, null);
                // Offers 20000 energy units to each machine that exposes an energy capability;
                // machines without one are skipped silently.
                if (courant != null) courant.receiveEnergy(20000, false);
            }

            // Une roue posee sur l'equilibreuse
            var mains = monde.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, eq, null);
            net.minecraft.world.item.ItemStack roue = new net.minecraft.world.item.ItemStack(
                    objet("moretransport_bike", "adventure_roue_avant"));
            // The insertion runs inside the log argument, so it happens whenever mains is not
            // null. An empty remainder means the whole wheel stack was accepted.
            LOGGER.info("Roues : equilibreuse {}, roue posee {}", mains != null,
                    mains == null ? "-" : mains.insertItem(0, roue, false).isEmpty());

            // Une roue sur le plateau du monte-pneu
            var jante = monde.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, mp, null);
            LOGGER.info("Roues : monte-pneu {}, roue sur le plateau {}", jante != null,
                    jante == null ? "-" : jante.insertItem(0,
                            new net.minecraft.world.item.ItemStack(objet("moretransport_bike", "routiere1200_roue_arriere")), false).isEmpty());

            // Compte les cases de machine et celles qui exposent une capacite
            // d'energie.
            int[] reponses = new int[2];
            // Scans a 16 by 4 by 8 box (512 positions) over the placed machines. Each non-air cell
            // is counted, and cells without an energy capability are logged by block id.
            for (BlockPos p : BlockPos.betweenClosed(
                    s.offset(-8, 1, -2), s.offset(7, 4, 5))) {
                if (!monde.getBlockState(p).isAir()) {
                    reponses[0]++;
                    if (monde.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, p, null) != null) {
                        reponses[1]++;
                    } else {
                        LOGGER.info("Roues : case muette {} {}", p,
                                BuiltInRegistries.BLOCK.getKey(monde.getBlockState(p).getBlock()));
                    }
                }
            }
            LOGGER.info("Roues : {} cases de machine, {} repondent au courant", reponses[0], reponses[1]);

            net.minecraft.world.item.ItemStack cable = new net.minecraft.world.item.ItemStack(
                    objet(ATELIER, "cable_cuivre"));
            joueur.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, cable);

            // -- Cable clique a cote de l'equilibreuse ------------------------
            BlockPos dessous = s.offset(2, 0, 0);
            net.minecraft.world.phys.Vec3 clic = new net.minecraft.world.phys.Vec3(
                    dessous.getX() + 0.3, dessous.getY() + 1.0, dessous.getZ() + 0.5);
            // onItemUseFirst is the NeoForge hook that runs before the block's own interaction.
            // The log records the result, the data the click left on the cable stack, and whether
            // a block other than the balancer now sits above the clicked floor.
            net.minecraft.world.InteractionResult r = cable.onItemUseFirst(new net.minecraft.world.item.context.UseOnContext(
                    joueur, net.minecraft.world.InteractionHand.MAIN_HAND,
                    new net.minecraft.world.phys.BlockHitResult(clic,
                            net.minecraft.core.Direction.UP, dessous, false)));
            LOGGER.info("Roues : cable clique a cote de l'equilibreuse -> {} ; bout {} ; boite posee {}",
                    r, cable.getComponentsPatch(),
                    !monde.getBlockState(dessous.above()).isAir()
                            && !BuiltInRegistries.BLOCK
                            .getKey(monde.getBlockState(dessous.above()).getBlock()).getPath()
                            .equals("equilibreuse"));

            // -- Cable contre la paroi de la cabine ---------------------------
            net.minecraft.world.item.ItemStack cable2 = new net.minecraft.world.item.ItemStack(
                    objet(ATELIER, "cable_cuivre"));
            // A fresh stack keeps data written by the first click from carrying over into this
            // test.
            joueur.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, cable2);
            // Premiere case de la cabine dont la forme n'est pas vide.
            BlockPos paroi = null;
            // Searches a 5 by 3 by 7 box around the cabin for the first cabin cell whose
            // collision-free shape is not empty.
            for (BlockPos p : BlockPos.betweenClosed(
                    s.offset(-8, 1, 0), s.offset(-4, 3, 6))) {
                if (BuiltInRegistries.BLOCK.getKey(monde.getBlockState(p).getBlock()).getPath()
                        .equals("cabine_peinture") && !monde.getBlockState(p).getShape(monde, p).isEmpty()) {
                    // betweenClosed reuses one mutable position, so the hit must be copied before
                    // the loop moves on.
                    paroi = p.immutable();
                    break;
                }
            }
            // With no solid cabin cell found, this test is skipped without a log line.
            if (paroi != null) {
                net.minecraft.world.InteractionResult r2 = cable2.onItemUseFirst(
                        new net.minecraft.world.item.context.UseOnContext(
                                joueur, net.minecraft.world.InteractionHand.MAIN_HAND,
                                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(paroi),
                                        net.minecraft.core.Direction.UP, paroi, false)));
                LOGGER.info("Roues : cable clique sur la paroi de la cabine {} -> {} ; bout {}",
                        paroi, r2, cable2.getComponentsPatch());
            }
            // Clears the hand so the leftover cable does not stay held for the camera steps.
            joueur.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                    net.minecraft.world.item.ItemStack.EMPTY);
        }));
        attendre(etapes, 40);

        // The centre is copied when the step runs, not now, because sol[0] is only filled once the
        // server task has executed. The point is the middle of the floor's top surface.
        double[] c = new double[3];
        etapes.add(() -> {
            c[0] = sol[0].getX() + 0.5;
            c[1] = sol[0].getY() + 1;
            c[2] = sol[0].getZ() + 0.5;
        });

        // Une vue d'ensemble des machines, puis chacune de plus pres.
        vue(etapes, c, -0.5, 4.5, 2.2, 180f, 18f, "roues_machines");
        vue(etapes, c, -1.5, 2.2, 1.6, 200f, 25f, "roues_monte_pneu");
        vue(etapes, c, 1.3, 2.4, 1.5, 150f, 15f, "roues_equilibreuse");
        vue(etapes, c, 1.3, 2.6, 1.6, 230f, 15f, "roues_equilibreuse_dos");
        vue(etapes, c, 5.5, 3.6, 2.0, 140f, 22f, "roues_pont");
        vue(etapes, c, -5.5, 6.5, 3.5, 200f, 22f, "roues_cabine");
        vue(etapes, c, -2.0, 6.0, 3.0, 110f, 18f, "roues_cabine_melangeur");

        // Les roues, les machines et la jante dans l'inventaire, en survie.
        etapes.add(() -> surLeServeur(joueur -> {
            // Nine vehicles times front and rear gives 18 wheels in slots 0 to 17, so k ends at
            // 18, where the machines and the rim start.
            String[] engins = {"adventure", "routiere1200", "dirt_rouge", "dirt_verte",
                    "police", "police_lego", "maxiscooter", "scooter50", "quad"};
            int k = 0;
            for (String e : engins) {
                for (String r : new String[]{"avant", "arriere"}) {
                    joueur.getInventory().setItem(k, new net.minecraft.world.item.ItemStack(
                            objet("moretransport_bike", e + "_roue_" + r)));
                    k++;
                }
            }
            joueur.getInventory().setItem(18, new net.minecraft.world.item.ItemStack(objet(ATELIER, "monte_pneu")));
            joueur.getInventory().setItem(19, new net.minecraft.world.item.ItemStack(objet(ATELIER, "equilibreuse")));
            joueur.getInventory().setItem(20, new net.minecraft.world.item.ItemStack(objet("moretransport_bike", "pont_elevateur")));
            joueur.getInventory().setItem(21, new net.minecraft.world.item.ItemStack(objet("moretransport_bike", "cabine_peinture")));
            joueur.getInventory().setItem(22, new net.minecraft.world.item.ItemStack(objet(ATELIER, "jante")));
            // Survival mode is set on the server before a later step opens the inventory screen.
            joueur.setGameMode(GameType.SURVIVAL);
        }));
        attendre(etapes, 10);
        etapes.add(() -> {
            // Paired with garder(false) in the step after the screenshot.
            CaptureGarage.garder(true);
            // The GUI is shown again, since a hidden GUI would leave the inventory screen out of
            // the shot.
            jeu.options.hideGui = false;
            jeu.setScreen(new InventoryScreen(jeu.player));
        });
        attendre(etapes, 10);
        etapes.add(() -> photo("roues_inventaire"));
        etapes.add(() -> {
            CaptureGarage.garder(false);
            jeu.setScreen(null);
            LOGGER.info("Capture terminee");
            // Stopping the client ends the capture run once the last screenshot is queued.
            jeu.stop();
        });
    }

    /** Pose un objet sur la case donnee, par son clic d'usage. */
    private static void poser(ServerPlayer joueur, String nom, BlockPos ou) {
        // The lift and the paint cabin come from the bike namespace; every other name resolves in
        // the workshop namespace.
        String mod = nom.equals("pont_elevateur") || nom.equals("cabine_peinture")
                ? "moretransport_bike" : ATELIER;
        net.minecraft.world.item.ItemStack pile = new net.minecraft.world.item.ItemStack(
                objet(mod, nom));
        joueur.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, pile);
        // The hit point is the centre of the top face of ou, clicked from above, so a successful
        // placement puts the block in the cell above ou.
        net.minecraft.world.InteractionResult r = pile.useOn(new net.minecraft.world.item.context.UseOnContext(
                joueur, net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(
                        net.minecraft.world.phys.Vec3.atCenterOf(ou).add(0, 0.5, 0),
                        net.minecraft.core.Direction.UP, ou, false)));
        LOGGER.info("Roues : {} pose {}", nom, r);
        joueur.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                net.minecraft.world.item.ItemStack.EMPTY);
    }

    /** Place le joueur autour du centre, oriente la vue, attend, puis prend la photo. */
    private static void vue(List<Runnable> etapes, double[] c, double dx, double distance,
                            double hauteur, float lacet, float tangage, String nom) {
        Minecraft jeu = Minecraft.getInstance();
        // Position and orientation are computed inside the step, because c is only filled when its
        // own step runs.
        etapes.add(() -> {
            double a = Math.toRadians(lacet);
            // The offset (sin a, -cos a) times distance is opposite to the look direction for yaw
            // a, so the camera faces back toward the centre shifted by dx. With yaw 180, distance
            // 4.5 and dx -0.5, ox is cx - 0.5 and oz is cz + 4.5, looking toward -Z.
            double ox = c[0] + dx + Math.sin(a) * distance;
            double oz = c[2] - Math.cos(a) * distance;
            jeu.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
            jeu.options.fov().set(60);
            surLeServeur(joueur -> {
                // Flying keeps the player from falling off the camera point during the padding
                // steps.
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                // Subtracting the eye height puts the eyes exactly hauteur above the floor centre.
                joueur.teleportTo(joueur.serverLevel(), ox,
                        c[1] + hauteur - joueur.getEyeHeight(), oz, lacet, tangage);
            });
            // Ajoute en tete des etapes l'orientation du joueur local.
            etapes.add(0, () -> viser(lacet, tangage));
        });
        attendre(etapes, 12);
        etapes.add(() -> photo(nom));
    }

    /**
     * Oriente le joueur local, rotations precedentes comprises.
     */
    private static void viser(float lacet, float tangage) {
        // Setting the previous rotation fields to the new values leaves the renderer nothing to
        // interpolate, so the frame shows the final angle at once. The head yaw is set too so the
        // head does not lag behind the body.
        net.minecraft.client.player.LocalPlayer joueur = Minecraft.getInstance().player;
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    /**
     * Each empty step only takes up a place in the list; zero adds nothing.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int i = 0; i < ticks; i++) etapes.add(() -> {
        });
    }

    /**
     * Requires a singleplayer world. The server player is looked up by the local player's UUID on
     * the server thread when the action runs, not when it is queued.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    /**
     * Writes the main render target to an image named nom.png under the game directory; the result
     * message is ignored.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), m -> {
        });
    }
}
