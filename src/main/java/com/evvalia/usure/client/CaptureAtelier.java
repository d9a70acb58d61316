/*
 * Scripts a single-player capture of the workshop bench, mostly as a list of steps for a caller to
 * run in order. Setup runs on the server as soon as atelier is called. Later steps place a bench
 * on a stone slab, open it, put a worn engine in its grid, strip it, fill in repair parts and log
 * what the grid returns, taking a screenshot after each stage. Empty padding steps space the
 * actions apart. Each server action goes through surLeServeur, and the shared slab position
 * travels between tasks in a one-element array.
 */
package com.evvalia.usure.client;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.slf4j.Logger;

/**
 * Captures de l'atelier : un moteur usé posé dans la grille, démonté, puis
 * réparé avec pistons et durites.
 */
final class CaptureAtelier {
    private static final Logger LOGGER = LogUtils.getLogger();

    private CaptureAtelier() {}

    private static net.minecraft.world.item.Item objet(String mod, String nom) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(mod, nom));
    }

    static void atelier(List<Runnable> etapes) {
        final Minecraft jeu = Minecraft.getInstance();
        // A one-element array lets the lambdas share the slab position that the first server task
        // writes, since captured locals must be effectively final.
        final BlockPos[] ou = new BlockPos[1];
        surLeServeur(joueur -> {
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            joueur.serverLevel().setDayTime(6000);
            joueur.setGameMode(GameType.CREATIVE);
            BlockPos spawn = joueur.serverLevel().getSharedSpawnPos();
            // Builds a 9 by 9 smooth-stone slab at height 200 above the spawn column (dx and dz
            // from -4 to 4). The player is placed 2.5 blocks toward negative Z with yaw 0 and
            // pitch 30, facing the slab and looking down.
            BlockPos sol = new BlockPos(spawn.getX(), 200, spawn.getZ());
            for (int dx = -4; dx <= 4; dx++)
                for (int dz = -4; dz <= 4; dz++)
                    joueur.serverLevel().setBlockAndUpdate(sol.offset(dx, 0, dz), Blocks.SMOOTH_STONE.defaultBlockState());
            joueur.teleportTo(joueur.serverLevel(), sol.getX() + 0.5, sol.getY() + 1, sol.getZ() - 2.5, 0f, 30f);
            ou[0] = sol;
        });
        attendre(etapes, 40);

        // L'établi du mod atelier : on le pose sur la dalle.
        etapes.add(() -> surLeServeur(joueur -> {
            ItemStack etabli = new ItemStack(objet("moreindustry_workshop", "etabli"));
            joueur.setItemInHand(InteractionHand.MAIN_HAND, etabli);
            // The hit lands on the top face at the block's centre plus 0.5, so the bench is placed
            // at ou[0].above(), the block the log then reads.
            net.minecraft.world.phys.BlockHitResult coup = new net.minecraft.world.phys.BlockHitResult(
                    net.minecraft.world.phys.Vec3.atCenterOf(ou[0]).add(0, 0.5, 0), Direction.UP, ou[0], false);
            net.minecraft.world.InteractionResult resultat = etabli.useOn(new net.minecraft.world.item.context.UseOnContext(joueur, InteractionHand.MAIN_HAND, coup));
            LOGGER.info("Garage : etabli pose {} -> {}", resultat, joueur.serverLevel().getBlockState(ou[0].above()));
        }));
        attendre(etapes, 10);
        etapes.add(() -> {
            // On rejoue le clic droit du joueur sur l'établi, puis on pose un
            // moteur usé seul dans la grille.
            CaptureGarage.garder(true);
            // The GUI is kept visible so the bench menu shows in the screenshots; the final step
            // turns garder back off.
            jeu.options.hideGui = false;
            surLeServeur(joueur -> {
                    BlockPos bloc = ou[0].above();
                    net.minecraft.world.phys.BlockHitResult coup = new net.minecraft.world.phys.BlockHitResult(
                            net.minecraft.world.phys.Vec3.atCenterOf(bloc), Direction.NORTH, bloc, false);
                    // The right click is replayed server-side so the open container menu is the
                    // bench's. In the 5 by 5 grid numbered 1 to 25 row by row, slot 13 is the
                    // centre cell.
                    joueur.serverLevel().getBlockState(bloc).useWithoutItem(joueur.serverLevel(), joueur, coup);
                    ItemStack moteur = new ItemStack(objet("moretransport_bike", "adventure_moteur"));
                    moteur.set(com.evvalia.usure.Garage.USURE_MOTEUR.get(), 96_000);
                    joueur.containerMenu.getSlot(13).set(moteur);
                    LOGGER.info("Garage : menu {}, moteur use pose seul", joueur.containerMenu.getClass().getSimpleName());
                });
            });
        attendre(etapes, 10);
        etapes.add(() -> photo("atelier_avant"));

        // Tout démonter, et lire ce que la grille rend.
        etapes.add(() -> surLeServeur(joueur -> {
            // Button 0 is pressed and its acceptance logged. broadcastChanges sends the changed
            // slots to the client so the next screenshot shows them.
            boolean fait = joueur.containerMenu.clickMenuButton(joueur, 0);
            joueur.containerMenu.broadcastChanges();
            StringBuilder grille = new StringBuilder();
            // Prints the grid row by row, with "." for an empty slot and " | " after every fifth
            // slot.
            for (int i = 1; i <= 25; i++) {
                ItemStack ici = joueur.containerMenu.getSlot(i).getItem();
                grille.append(ici.isEmpty() ? "." : BuiltInRegistries.ITEM.getKey(ici.getItem()).getPath())
                        .append(i % 5 == 0 ? " | " : " ");
            }
            LOGGER.info("Garage : demonte {} ; grille {}", fait, grille);
        }));
        attendre(etapes, 10);
        etapes.add(() -> photo("atelier_demonte"));

        // Le kit de réparation : deux pistons renforcés, deux durites, dans la grille.
        etapes.add(() -> surLeServeur(joueur -> {
            // Pistons go to slots 6 and 10, the ends of row two, and hoses go to slots 11 and 15,
            // the ends of row three.
            joueur.containerMenu.getSlot(6).set(new ItemStack(objet("moreindustry_workshop", "piston_renforce")));
            joueur.containerMenu.getSlot(10).set(new ItemStack(objet("moreindustry_workshop", "piston_renforce")));
            joueur.containerMenu.getSlot(11).set(new ItemStack(objet("moreindustry_workshop", "durite")));
            joueur.containerMenu.getSlot(15).set(new ItemStack(objet("moreindustry_workshop", "durite")));
        }));
        attendre(etapes, 10);
        etapes.add(() -> surLeServeur(joueur -> {
            ItemStack refait = joueur.containerMenu.getSlot(0).getItem();
            LOGGER.info("Garage : la grille redonne {} usure {}", refait,
                    refait.get(com.evvalia.usure.Garage.USURE_MOTEUR.get()));
        }));
        etapes.add(() -> photo("atelier_refait"));

        // Must stay last, because it closes the screen and stops the client.
        etapes.add(() -> {
            CaptureGarage.garder(false);
            jeu.setScreen(null);
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    private static void attendre(List<Runnable> etapes, int ticks) {
        // Each empty step only takes a place in the sequence, delaying everything after it by that
        // many steps.
        for (int k = 0; k < ticks; k++) etapes.add(() -> {});
    }

    private static void surLeServeur(java.util.function.Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        java.util.UUID id = jeu.player.getUUID();
        // The player is looked up by UUID when the task runs on the server thread, because the
        // server keeps its own player object, separate from the client's.
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        // Saves the main render target as nom plus ".png" through the game's screenshot routine
        // and ignores the message it reports.
        net.minecraft.client.Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), message -> {});
    }
}
