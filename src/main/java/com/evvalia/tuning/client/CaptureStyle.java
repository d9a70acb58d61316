/*
 * Scripts a photo session of the garage Style tab: style appends steps to the caller's list, and
 * attendre adds empty steps as pauses of one step per requested tick. Only the opening world setup
 * is queued to the integrated server at once; everything else runs when its step is reached.
 * Values found on the server thread (vehicle position, spawned entity, lift centre) sit in
 * one-slot arrays that later steps read. The order is fixed: platform and lift, lift raised,
 * garage and Style tab, screenshots with forced hover, part swaps, side view, cleanup, then the
 * game stops.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;
import com.evvalia.tuning.TuningMenu;
import com.evvalia.usure.GarageMenu;
import com.evvalia.usure.Pont;
import com.evvalia.usure.client.CaptureGarage;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.slf4j.Logger;

/**
 * Captures de l'onglet Style du garage : un engin sur un pont leve, l'ecran
 * de tuning, l'apercu de pieces au survol, puis la pose et la depose de pieces.
 */
public final class CaptureStyle {

    private static final Logger LOGGER = LogUtils.getLogger();

    private CaptureStyle() {
    }

    private static final int PLATEAU_Y = 200;

    public static void style(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.getInstance();
        // pas d'interface sur les photos
        jeu.options.hideGui = true;
        // One-slot arrays are used because lambdas capture only effectively final locals; engin is
        // written by the first server task and read by every later step.
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        BlockPos[] milieu = new BlockPos[1];
        String prefixe = PiecesStyle.PREFIXES.get(cible);

        surLeServeur(joueur -> {
            // hors combat et meme heure pour que deux photos comparent
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            // 6000 is midday, and the weather call keeps the sky clear for 6000 ticks with no rain
            // or thunder.
            joueur.serverLevel().setDayTime(6_000L);
            joueur.serverLevel().setWeatherParameters(6_000, 0, false, false);
            joueur.setGameMode(GameType.CREATIVE);
            BlockPos spawn = joueur.serverLevel().getSharedSpawnPos();
            // The vehicle sits over the centre of the spawn block, one block above the platform at
            // y 200; the player starts 2 blocks higher and 6 blocks towards negative Z, where yaw
            // 0 faces positive Z, towards the vehicle, pitched 20 down.
            engin[0] = spawn.getX() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.getZ() + 0.5;
            joueur.teleportTo(joueur.serverLevel(), engin[0], engin[1] + 2.0, engin[2] - 6.0, 0.0F, 20.0F);
        });
        attendre(etapes, 60);

        // le pont, et l'engin pose dessus
        etapes.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    // BlockPos.containing floors each coordinate, so with engin[0] = spawn x + 0.5
                    // the offsets -6..6 give a 13 by 13 square centred on the spawn column, e.g.
                    // dx = -6 lands on spawn x - 6.
                    monde.setBlockAndUpdate(BlockPos.containing(engin[0] + dx, PLATEAU_Y, engin[2] + dz),
                            Blocks.SMOOTH_STONE.defaultBlockState());
                }
            }
            Block bloc = BuiltInRegistries.BLOCK.get(Pont.NOM);
            milieu[0] = BlockPos.containing(engin[0], engin[1], engin[2]);
            // partie 0, 1 and 2 map to relative(NORTH, -1, 0, 1): one block south, the centre, one
            // block north; avec sets facing and partie only where the block declares them.
            for (int partie = 0; partie <= 2; partie++) {
                monde.setBlock(milieu[0].relative(Direction.NORTH, partie - 1),
                        avec(avec(bloc.defaultBlockState(), "facing", Direction.NORTH),
                                "partie", partie), Block.UPDATE_ALL);
            }
            // alimente le pont
            IEnergyStorage courant = monde.getCapability(Capabilities.EnergyStorage.BLOCK, milieu[0], null);
            if (courant != null) {
                courant.receiveEnergy(12_000, false);
            }
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                    ResourceLocation.fromNamespaceAndPath("moretransport_bike", cible));
            Entity e = type.create(monde);
            e.moveTo(engin[0], engin[1] + 0.125, engin[2], 0.0F, 0.0F);
            monde.addFreshEntity(e);
            pose[0] = e;
        }));
        attendre(etapes, 20);

        // le pont se leve sous l'engin
        etapes.add(() -> surLeServeur(joueur -> actionner(joueur, milieu[0])));
        attendre(etapes, 75);

        // on ouvre le garage, et l'onglet Style
        etapes.add(() -> {
            CaptureGarage.garder(true);
            jeu.options.hideGui = false;
            surLeServeur(joueur -> {
                // If no VehicleEntity was spawned this step does nothing, and the later part step
                // logs that the tuning screen is not open.
                if (!(pose[0] instanceof VehicleEntity v)) {
                    return;
                }
                // en survie, avec seulement les pieces a poser dans le sac
                joueur.setGameMode(GameType.SURVIVAL);
                joueur.getInventory().clearContent();
                joueur.getInventory().add(new ItemStack(item(prefixe + "_selle_rallye")));
                joueur.getInventory().add(new ItemStack(item(prefixe + "_bulle_haute")));
                // The Style button is clicked on whatever menu the interaction opened; the log
                // records the lift state, the button result and the open menu's class, so a failed
                // step shows up.
                v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                boolean ouvert = joueur.containerMenu.clickMenuButton(joueur, GarageMenu.BOUTON_STYLE);
                LOGGER.info("Tuning : pont leve {}, garage puis Style {}, menu {}",
                        Pont.leve(v), ouvert, joueur.containerMenu.getClass().getSimpleName());
            });
        });
        attendre(etapes, 20);
        // l'ecran, puis l'apercu au survol de pieces non montees
        etapes.add(() -> photo("style_" + cible + "_ecran"));
        // Forces the hover preview of that part on the screen; the 4-step pause lets it render
        // before the photo, and the field goes back to null after both previews.
        etapes.add(() -> TuningScreen.survolForce = new String[]{"bulle", "haute"});
        attendre(etapes, 4);
        etapes.add(() -> photo("style_" + cible + "_apercu_bulle_haute"));
        etapes.add(() -> TuningScreen.survolForce = new String[]{"guidon", "route"});
        attendre(etapes, 4);
        etapes.add(() -> photo("style_" + cible + "_apercu_guidon_route"));
        etapes.add(() -> TuningScreen.survolForce = null);
        // on pose les pieces, une sans piece dans le sac, puis on remet la selle d'origine
        etapes.add(() -> surLeServeur(joueur -> {
            if (!(joueur.containerMenu instanceof TuningMenu menu) || !(pose[0] instanceof VehicleEntity v)) {
                LOGGER.error("Tuning : l'ecran de tuning n'est pas ouvert");
                return;
            }
            // The rally seat and high screen are in the inventory and the short screen is not; the
            // log pairs each click result with the vehicle's pieces and the inventory counts, so
            // consumed or returned items can be read.
            boolean selle = menu.clickMenuButton(joueur, TuningMenu.bouton("selle", "rallye"));
            boolean bulle = menu.clickMenuButton(joueur, TuningMenu.bouton("bulle", "haute"));
            boolean courte = menu.clickMenuButton(joueur, TuningMenu.bouton("bulle", "courte"));
            LOGGER.info("Tuning : selle rallye posee {}, bulle haute posee {}, bulle courte sans piece {} ;"
                    + " tuning {} ; sac : selle {} bulle {}", selle, bulle, courte,
                    Tuning.de(v).pieces(),
                    compte(joueur, prefixe + "_selle_rallye"), compte(joueur, prefixe + "_bulle_haute"));
            boolean origine = menu.clickMenuButton(joueur, TuningMenu.bouton("selle", "origine"));
            LOGGER.info("Tuning : selle d'origine remise {} ; tuning {} ; sac : selle rallye {}",
                    origine, Tuning.de(v).pieces(), compte(joueur, prefixe + "_selle_rallye"));
        }));
        attendre(etapes, 10);
        etapes.add(() -> photo("style_" + cible + "_apres"));

        // on quitte le garage, pour une vue de cote de l'engin sur le pont
        etapes.add(() -> {
            CaptureGarage.garder(false);
            jeu.setScreen(null);
            jeu.options.hideGui = true;
            jeu.options.setCameraType(CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                // Creative flight holds the player where teleported; yaw -90 faces positive X, so
                // from 3.4 blocks on the negative X side the camera sees the vehicle's side,
                // pitched 12 down.
                joueur.setGameMode(GameType.CREATIVE);
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                joueur.teleportTo(joueur.serverLevel(), engin[0] - 3.4, engin[1] + 1.8,
                        engin[2] + 0.3, -90.0F, 12.0F);
            });
        });
        attendre(etapes, 12);
        etapes.add(() -> photo("style_" + cible + "_sur_le_pont"));

        // on range l'engin et le pont
        etapes.add(() -> surLeServeur(joueur -> {
            // Removes the vehicle and the same three lift blocks, -1..1 along north, that the
            // setup placed.
            if (pose[0] != null) {
                pose[0].discard();
            }
            for (int k = -1; k <= 1; k++) {
                joueur.serverLevel().setBlock(milieu[0].relative(Direction.NORTH, k),
                        Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }));
        attendre(etapes, 5);
        etapes.add(() -> {
            jeu.options.hideGui = false;
            LOGGER.info("Capture terminee");
            jeu.stop();
        });
    }

    private static Item item(String nom) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("moretransport_bike", nom));
    }

    private static int compte(ServerPlayer joueur, String nom) {
        return joueur.getInventory().countItem(item(nom));
    }

    /** Fait ce qu'un clic droit main vide fait au bloc. */
    private static void actionner(ServerPlayer joueur, BlockPos milieu) {
        BlockState etat = joueur.serverLevel().getBlockState(milieu);
        etat.useWithoutItem(joueur.serverLevel(), joueur,
                new BlockHitResult(
                        Vec3.atCenterOf(milieu), Direction.UP, milieu, false));
    }

    /**
     * Raw types let one helper set a property of any value type found by name; a block without
     * that property gets its state back unchanged.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static BlockState avec(BlockState etat, String nom, Comparable valeur) {
        Property propriete = etat.getBlock().getStateDefinition().getProperty(nom);
        return propriete == null ? etat : etat.setValue(propriete, valeur);
    }

    /**
     * Each empty Runnable is one step of delay, so a list run one step per tick pauses for that
     * many ticks.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {
            });
        }
    }

    /**
     * The UUID is read on the client thread, then the action is queued to the integrated server,
     * which finds its own ServerPlayer by that UUID; the action runs later on the server thread,
     * not before this returns.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    /**
     * Saves the main render target as nom.png under the screenshots folder of the game directory;
     * the result message is ignored.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(),
                message -> {
                });
    }
}
