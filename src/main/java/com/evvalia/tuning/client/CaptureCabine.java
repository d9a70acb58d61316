/*
 * Builds a scripted screenshot session for the paint booth as a list of steps that the caller runs
 * in order: it clears a stone platform high in the sky, places and fills a booth, spawns the
 * vehicle named by `cible`, drives the paint menu through its buttons, and photographs each stage.
 * World changes go through `surLeServeur`, which queues them on the integrated server thread,
 * while camera and screen changes happen on the client directly. Earlier steps fill the holder
 * arrays `coeur`, `pose` and `centre`, and later steps read them, so the steps must run in the
 * order they are added. Empty steps from `attendre` are the only waits.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.evvalia.tuning.Cabine;
import com.evvalia.tuning.PeintureMenu;
import com.evvalia.tuning.Tuning;
import com.evvalia.usure.client.CaptureGarage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Capture de la peinture et de l'habillage : l'engin est pose dans une cabine, repeint
 * et habille par le vrai menu, et chaque etape est photographiee.
 */
public final class CaptureCabine {

    /**
     * Records what the booth, the menu and the vehicle report at each stage, since the script
     * itself has no other output.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Hauteur du plateau de capture. */
    private static final int PLATEAU_Y = 200;

    /**
     * Only static helpers exist, so the class is never instantiated.
     */
    private CaptureCabine() {
    }

    /* ----------------------------------------------------------- script */

    public static void cabine(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.getInstance();
        // L'interface est masquee pour les vues ; elle ne revient que le temps des menus.
        jeu.options.hideGui = true;
        // One-element and three-element arrays act as mutable holders, because the lambdas can
        // only capture effectively final locals; they stay empty until the server-side steps fill
        // them.
        double[] coeur = new double[3];
        Entity[] pose = new Entity[1];
        BlockPos[] centre = new BlockPos[1];

        // Plateau de capture en hauteur, degage et vide d'entites.
        surLeServeur(joueur -> {
            // Peaceful difficulty, with the forced flag set, keeps hostile mobs from entering the
            // shots.
            joueur.getServer().setDifficulty(Difficulty.PEACEFUL, true);
            // Jour fixe et temps clair.
            joueur.serverLevel().setDayTime(6_000);
            // The parameters are 6000 ticks of clear weather, no rain time, and neither rain nor
            // thunder.
            joueur.serverLevel().setWeatherParameters(6_000, 0, false, false);
            // En creatif, le joueur ne subit ni faim ni degats.
            joueur.setGameMode(GameType.CREATIVE);
            // Une dalle de pierre lisse de 15x15, degagee sur quatre blocs de haut.
            BlockPos spawn = joueur.serverLevel().getSharedSpawnPos();
            // The platform sits above the shared spawn at height 200, regardless of the terrain
            // below.
            BlockPos sol = new BlockPos(spawn.getX(), PLATEAU_Y, spawn.getZ());
            // Offsets run from -7 to 7, so the slab is 15 by 15 (225 columns); each column gets
            // one stone block and four air blocks, 1125 block updates in all.
            for (int dx = -7; dx <= 7; dx++) {
                for (int dz = -7; dz <= 7; dz++) {
                    joueur.serverLevel().setBlockAndUpdate(sol.offset(dx, 0, dz), Blocks.SMOOTH_STONE.defaultBlockState());
                    for (int dy = 1; dy <= 4; dy++) {
                        joueur.serverLevel().setBlockAndUpdate(sol.offset(dx, dy, dz), Blocks.AIR.defaultBlockState());
                    }
                }
            }
            // On retire les entites restantes autour du plateau, hors joueurs.
            joueur.serverLevel().getEntitiesOfClass(Entity.class,
                    new net.minecraft.world.phys.AABB(sol).inflate(14.0),
                    e -> !(e instanceof ServerPlayer)).forEach(Entity::discard);
            // The player stands half a block inside the centre column, one block above the slab
            // and three blocks south of it, facing north (yaw 180) and tilted down 30 degrees.
            joueur.teleportTo(joueur.serverLevel(), sol.getX() + 0.5, sol.getY() + 1,
                    sol.getZ() + 3.5, 180, 30);
            // `centre` is written on the server thread and first read by the booth step, after the
            // 40 empty steps that follow.
            centre[0] = sol;
        });
        // This setup is queued at once, not added as a step, so the wait gives it time to finish
        // before the booth is placed.
        attendre(etapes, 40);

        // On pose la cabine, on l'alimente et on la charge de colorants, puis on y place l'engin.
        etapes.add(() -> surLeServeur(joueur -> {
            joueur.setYRot(180);
            ItemStack objet = new ItemStack(BuiltInRegistries.ITEM.get(Cabine.NOM));
            joueur.setItemInHand(InteractionHand.MAIN_HAND, objet);
            // The item is used on the top face of the stone block one step south of the centre, so
            // the booth is placed on the block above it.
            BlockPos ou = centre[0].south(1);
            InteractionResult r = objet.useOn(new UseOnContext(joueur, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(ou).add(0, 0.5, 0), Direction.UP, ou, false)));
            // With that placement, the core is `ou` raised by one and moved one north, which is
            // the block directly above the centre of the slab (y 201).
            BlockPos c = ou.above().north(); // le coeur
            coeur[0] = c.getX() + 0.5; coeur[1] = c.getY(); coeur[2] = c.getZ() + 0.5;
            net.neoforged.neoforge.energy.IEnergyStorage courant = joueur.serverLevel()
                    .getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, c, null);
            net.neoforged.neoforge.items.IItemHandler objets = Cabine.colorants(joueur.serverLevel(), c);
            // `verse` is -1 when no energy capability exists at the core; otherwise it is the
            // amount actually accepted out of 20 000, committed rather than simulated.
            int verse = courant == null ? -1 : courant.receiveEnergy(20_000, false);
            if (objets != null) {
                for (DyeColor d : new DyeColor[]{DyeColor.RED, DyeColor.YELLOW, DyeColor.BLUE, DyeColor.WHITE, DyeColor.BLACK}) {
                    ItemStack pile = new ItemStack(DyeItem.byColor(d), 16);
                    // `insertItem` returns what did not fit, so each stack of 16 dyes moves slot
                    // by slot until it is empty or the slots run out. Any remainder is dropped.
                    for (int i = 0; i < objets.getSlots() && !pile.isEmpty(); i++) {
                        pile = objets.insertItem(i, pile, false);
                    }
                }
            }
            LOGGER.info("Peinture : cabine posee {}, coeur {}, courant {}, colorants {}",
                    r, c, verse, java.util.Arrays.toString(Cabine.stock(joueur.serverLevel(), c)));
            // The entity type comes from the `moretransport_bike` namespace with `cible` as its
            // path, and is placed at the core centre with yaw 0.
            Entity e = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath(
                    "moretransport_bike", cible)).create(joueur.serverLevel());
            e.moveTo(coeur[0], coeur[1], coeur[2], 0, 0);
            joueur.serverLevel().addFreshEntity(e);
            pose[0] = e;
            joueur.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }));
        // The view step reads `coeur` when it runs, so the core coordinates are already filled in
        // by the step just added.
        attendre(etapes, 20);
        vue(etapes, coeur, 6.5, 2.4, 180, 18, "cabine_" + cible + "_repos");

        // On ouvre le menu de peinture par l'interaction normale avec l'engin.
        etapes.add(() -> {
            // `garder(true)` is paired with the GUI being shown, and `garder(false)` with closing
            // the screen, around each stretch where the menu is open.
            CaptureGarage.garder(true);
            jeu.options.hideGui = false;
            surLeServeur(joueur -> {
                if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                    LOGGER.info("Peinture : engin dans la cabine {}", Cabine.coeur(v));
                    v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                    LOGGER.info("Peinture : menu {}", joueur.containerMenu.getClass().getSimpleName());
                }
            });
        });
        attendre(etapes, 15);
        // Boutons du menu : rouge, jaune, puis finition metallisee.
        for (int n : new int[]{PeintureMenu.COLORANT + DyeColor.RED.getId(), PeintureMenu.COLORANT + DyeColor.YELLOW.getId(),
                PeintureMenu.FINITION + Tuning.Finition.METALLISE.ordinal()}) {
            // Each button id is applied to both the client menu and the server menu, so the open
            // screen and the authoritative menu hold the same selection; ids are a range base plus
            // an index, such as `COLORANT` plus the dye id.
            etapes.add(() -> {
                jeu.player.containerMenu.clickMenuButton(jeu.player, n);
                surLeServeur(joueur -> joueur.containerMenu.clickMenuButton(joueur, n));
            });
        }
        attendre(etapes, 10);
        etapes.add(() -> photo("cabine_" + cible + "_ecran"));
        // Apercu d'une livree forcee dans l'ecran, puis retour a la normale.
        etapes.add(() -> PeintureScreen.livreeForcee = 1);
        attendre(etapes, 4);
        etapes.add(() -> photo("cabine_" + cible + "_apercu_livree"));
        etapes.add(() -> PeintureScreen.livreeForcee = null);
        // Application de la peinture ; le stock de colorants est releve avant et apres.
        etapes.add(() -> surLeServeur(joueur -> {
            if (joueur.containerMenu instanceof PeintureMenu menu
                    && pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                var c = Cabine.coeur(v);
                int[] avant = Cabine.stock(joueur.serverLevel(), c);
                // The paint button is clicked directly on the server menu, between two stock
                // readings, so the log shows how many red and yellow dyes were used.
                boolean fait = menu.clickMenuButton(joueur, PeintureMenu.PEINDRE);
                int[] apres = Cabine.stock(joueur.serverLevel(), c);
                // `%06X` prints the layer colour as six uppercase hex digits, for example 0xFF0000
                // becomes FF0000.
                LOGGER.info("Peinture : peint {} couleur #{} ; rouge {} -> {}, jaune {} -> {} ; tuning {}",
                        fait, String.format("%06X", menu.couche().rgb()),
                        avant[DyeColor.RED.getId()], apres[DyeColor.RED.getId()],
                        avant[DyeColor.YELLOW.getId()], apres[DyeColor.YELLOW.getId()],
                        Tuning.de(v).peinture());
            } else {
                LOGGER.error("Peinture : l'ecran de peinture n'est pas ouvert");
            }
        }));

        etapes.add(() -> {
            CaptureGarage.garder(false);
            // Clearing the screen only closes the client view; the GUI is then hidden again for
            // the photos that follow.
            jeu.setScreen(null);
            jeu.options.hideGui = true;
        });

        // Deux angles pendant le travail de la cabine.
        vue(etapes, coeur, 5.0, 2.0, 160, 12, "cabine_" + cible + "_au_travail");
        attendre(etapes, 20);
        // The two working shots differ only in yaw, 160 and 200, which places the camera 20
        // degrees either side of the front view.
        vue(etapes, coeur, 5.0, 2.0, 200, 12, "cabine_" + cible + "_au_travail2");
        // On attend la fin du travail avant la vue de face.
        attendre(etapes, 60);
        // The view settings match the earlier resting shot, so the painted and unpainted pictures
        // can be compared from the same point.
        vue(etapes, coeur, 6.5, 2.4, 180, 18, "cabine_" + cible + "_peinte");
        // On rouvre le menu : bleu, film carbone, puis les cibles vitre et led.
        etapes.add(() -> {
            CaptureGarage.garder(true);
            jeu.options.hideGui = false;
            surLeServeur(joueur -> {
                if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                    v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                }
            });
        });
        attendre(etapes, 15);
        // The selection is blue dye, then the carbon film, then the window and LED targets, each
        // found by its position in its list.
        for (int n : new int[]{PeintureMenu.COLORANT + DyeColor.BLUE.getId(), PeintureMenu.FILM + Tuning.FILMS.indexOf("carbone"),
                PeintureMenu.ZONE + PeintureMenu.CIBLES.indexOf(PeintureMenu.VITRE),
                PeintureMenu.ZONE + PeintureMenu.CIBLES.indexOf(PeintureMenu.LED)}) {
            etapes.add(() -> {
                jeu.player.containerMenu.clickMenuButton(jeu.player, n);
                surLeServeur(joueur -> joueur.containerMenu.clickMenuButton(joueur, n));
            });
        }
        attendre(etapes, 10);
        etapes.add(() -> photo("cabine_" + cible + "_ecran_film"));
        // Apercu d'un kit force dans l'ecran.
        etapes.add(() -> PeintureScreen.kitForce = "flammes");
        attendre(etapes, 4);
        etapes.add(() -> photo("cabine_" + cible + "_apercu_kit"));
        etapes.add(() -> PeintureScreen.kitForce = null);
        // Application du film puis du kit flammes, stock releve a chaque etape.
        etapes.add(() -> surLeServeur(joueur -> {
            if (joueur.containerMenu instanceof PeintureMenu menu
                    && pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                var c = Cabine.coeur(v);
                int[] avant = Cabine.stock(joueur.serverLevel(), c);
                // Three stock readings around the film paint and the kit click split the dye cost
                // of each action, and the log shows both.
                boolean fait = menu.clickMenuButton(joueur, PeintureMenu.PEINDRE);
                int[] milieu = Cabine.stock(joueur.serverLevel(), c);
                boolean kit = menu.clickMenuButton(joueur, PeintureMenu.KIT + Tuning.KITS.indexOf("flammes"));
                int[] apres = Cabine.stock(joueur.serverLevel(), c);
                LOGGER.info("Peinture : film {} bleu {} -> {} ; kit {} stock {} -> {} ; tuning {}",
                        fait, avant[DyeColor.BLUE.getId()], milieu[DyeColor.BLUE.getId()],
                        kit, java.util.Arrays.toString(milieu), java.util.Arrays.toString(apres),
                        Tuning.de(v));
            } else {
                LOGGER.error("Peinture : l'ecran de peinture n'est pas ouvert (habillage)");
            }
        }));
        attendre(etapes, 4);
        etapes.add(() -> photo("cabine_" + cible + "_ecran_kit"));
        etapes.add(() -> {
            CaptureGarage.garder(false);
            jeu.setScreen(null);
            jeu.options.hideGui = true;
        });

        // The longest wait in the script, 100 empty steps, comes before the views of the dressed
        // vehicle.
        attendre(etapes, 100);
        // Vues de l'engin habille.
        vue(etapes, coeur, 6.5, 2.4, 180, 18, "cabine_" + cible + "_habillee");
        vue(etapes, coeur, 4.5, 1.8, 120, 10, "cabine_" + cible + "_habillee_flanc");
        // Mise en marche : on charge l'engin et on bascule le contact.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                // The vehicle is loaded and its ignition toggled before the close, low LED shot,
                // and the log records whether it ended up running.
                v.ajouter(com.evvalia.entity.VehicleEntity.RESERVOIR, true);
                v.basculerContact();
                LOGGER.info("Peinture : contact {}, en marche {}", v.contact(), v.enMarche());
            }
        }));
        attendre(etapes, 40);
        // Vue rapprochee et basse sur les LED.
        vue(etapes, coeur, 2.4, 1.1, 180, 6, "cabine_" + cible + "_habillee_led");

        // Retouche : on retire le film, on repeint en rouge, puis on remet l'origine.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                if (joueur.containerMenu instanceof PeintureMenu menu) {
                    LOGGER.info("Peinture : film a l'ouverture {}", menu.film());
                    // The film is set to the index of the empty entry in `Tuning.FILMS`, and the
                    // zone-change count is read before painting so the log can report it.
                    menu.clickMenuButton(joueur, PeintureMenu.FILM + Tuning.FILMS.indexOf(""));
                    int n = menu.changementsDeFilm();
                    boolean sansFilm = menu.clickMenuButton(joueur, PeintureMenu.PEINDRE);
                    LOGGER.info("Peinture : film retire {} sur {} zones ; tuning {}",
                            sansFilm, n, Tuning.de(v).peinture());
                    menu.clickMenuButton(joueur, PeintureMenu.COLORANT + DyeColor.RED.getId());
                    boolean repeint = menu.clickMenuButton(joueur, PeintureMenu.PEINDRE);
                    LOGGER.info("Peinture : repeint en rouge {} ; tuning {}", repeint, Tuning.de(v).peinture());
                    // The retouch runs entirely on the server menu, so the container is closed
                    // there before the next step reopens it.
                    joueur.closeContainer();
                } else {
                    LOGGER.error("Peinture : l'ecran de peinture n'est pas ouvert (retouche)");
                }
            }
        }));
        attendre(etapes, 10);
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof com.evvalia.entity.VehicleEntity v) {
                v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                // `ORIGINE` is clicked on whatever menu the interaction opened; unlike the retouch
                // step, this one does not check the menu type.
                joueur.containerMenu.clickMenuButton(joueur, PeintureMenu.ORIGINE);
                LOGGER.info("Peinture : origine remise, tuning {}", Tuning.de(v).peinture());
                joueur.closeContainer();
            }
        }));
        attendre(etapes, 10);
        // The GUI is restored before the client stops, so the option is not left hidden.
        etapes.add(() -> { jeu.options.hideGui = false; LOGGER.info("Capture terminee"); jeu.stop(); });
    }

    /* ----------------------------------------------------------- outils */

    /** Place le joueur a distance du coeur, oriente la camera, puis prend la photo. */
    private static void vue(List<Runnable> etapes, double[] c, double distance, double hauteur,
                            float lacet, float tangage, String nom) {
        // Builds three parts in order: a positioning step, a wait of 12 steps, and the photo.
        Minecraft jeu = Minecraft.getInstance();
        etapes.add(() -> {
            double a = Math.toRadians(lacet);
            // The camera sits on a circle of radius `distance` around the core; for yaw 180, the
            // sine is 0 and the cosine is -1, so the offset is `distance` blocks south, facing
            // north toward the core.
            double ox = c[0] + Math.sin(a) * distance, oz = c[2] - Math.cos(a) * distance;
            // Vue a la premiere personne.
            jeu.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
            // Champ de vision resserre.
            jeu.options.fov().set(55);
            surLeServeur(joueur -> {
                joueur.getAbilities().flying = true;
                joueur.onUpdateAbilities();
                // Subtracting the eye height puts the eyes exactly `hauteur` above the core base;
                // flying keeps the player from dropping during the wait.
                joueur.teleportTo(joueur.serverLevel(), ox, c[1] + hauteur - joueur.getEyeHeight(),
                        oz, lacet, tangage);
            });
            // This runs while the step executes and inserts the aiming step at the head of the
            // list, apart from the waits and photo queued behind it.
            etapes.add(0, () -> viser(lacet, tangage));
        });
        attendre(etapes, 12);
        etapes.add(() -> photo(nom));
    }

    /**
     * Sets the rotation on the local player, which the server teleport does not set directly on
     * the client.
     */
    private static void viser(float lacet, float tangage) {
        net.minecraft.client.player.LocalPlayer joueur = Minecraft.getInstance().player;
        joueur.setYRot(lacet);
        joueur.setXRot(tangage);
        // Setting the previous-tick rotations to the same values stops the renderer from blending
        // the old direction into the frame.
        joueur.yRotO = lacet;
        joueur.xRotO = tangage;
        joueur.setYHeadRot(lacet);
    }

    /**
     * Adds exactly `ticks` empty steps; zero or a negative count adds none.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {});
        }
    }

    /**
     * A single-player world is needed, since the integrated server is taken from the client.
     */
    private static void surLeServeur(java.util.function.Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        java.util.UUID id = jeu.player.getUUID();
        // The player is looked up by the client's UUID inside the queued task, so the action
        // receives the server-side entity as it is when the task runs.
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }

    /**
     * The image is saved under the game directory's screenshots folder as `nom` plus ".png"; the
     * completion message is ignored.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(),
                message -> {});
    }
}
