/*
 * Exercises the two garage machines through a simulated world and player: the three-cell lift and
 * the 3×3×3 paint cabin are placed by clicking the ground, operated by clicks, paint orders and
 * ticks, then broken. Small helpers do the common work: placing an item with a chosen facing,
 * scanning a cube for a block, listing dropped stacks and reading the lift height. Every test
 * opens its own world. Tests that register an extra mod id (which makes the machines need energy)
 * undo it in a finally block so later tests still see unpowered machines work.
 */
package com.evvalia.garage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.Vehicles;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Cabine;

import com.evvalia.garage.client.CabinePeintureRenderer;
import com.evvalia.garage.client.CabinePeintureScreen;
import com.evvalia.garage.client.PontElevateurRenderer;

import hote.Monde;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Le pont élévateur et la cabine de peinture, posés, actionnés et cassés par le joueur ; leurs rendus et l'écran. */
class MachinesTest {
    /**
     * Ground block the machines are placed on; the lift's middle cell and the cabin's entrance row
     * sit one block above it, at y 64.
     */
    private static final BlockPos SOL = new BlockPos(0, 63, 4);
    private static final BlockPos MILIEU = SOL.above();

    /** Le joueur, tourné vers `sens`, pose l'objet sur le sol en `sol` ; l'objet qui lui reste en main. */
    private static ItemStack poser(Monde m, Item objet, BlockPos sol, Direction sens) {
        // Placement reads the player's yaw, so this sets which way the machine faces.
        m.joueur.setYRot(sens.toYRot());
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(objet));
        m.clicBloc(sol, Direction.UP);
        ItemStack reste = m.joueur.getMainHandItem();
        // Empties the hand so later clicks in the test act bare-handed rather than placing another
        // machine.
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return reste;
    }

    private static Item colorant(String couleur) {
        // Vanilla dye ids follow "<colour>_dye", so "red" resolves to the red dye item.
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(couleur + "_dye"));
    }

    private static List<String> aTerre(Monde m) {
        List<String> piles = new ArrayList<>();
        // A fixed box of ±20 blocks and y 60 to 80 covers every position these tests use; each
        // stack is recorded in ItemStack.toString form, such as "1 namespace:id".
        m.niveau.getEntitiesOfClass(ItemEntity.class, new AABB(-20, 60, -20, 20, 80, 20)).forEach(e -> piles.add(e.getItem().toString()));
        return piles;
    }

    /** Les cases de ce bloc autour de `centre`, à 3 près. */
    private static List<BlockPos> cases(Monde m, BlockPos centre, Block bloc) {
        List<BlockPos> trouvees = new ArrayList<>();
        // Scans 7×5×7 = 245 cells, x outermost and z innermost, so the result is ordered by x,
        // then y, then z. The lift facing south therefore comes back north end, middle, south end,
        // which is ascending z.
        for (int x = -3; x <= 3; x++)
            for (int y = -1; y <= 3; y++)
                for (int z = -3; z <= 3; z++)
                    if (m.niveau.getBlockState(centre.offset(x, y, z)).is(bloc)) trouvees.add(centre.offset(x, y, z));
        return trouvees;
    }

    private static int hauteur(Monde m) {
        // Every assertion reads the middle cell, which relies on all three lift cells sharing one
        // height, as the first test checks.
        return m.niveau.getBlockState(MILIEU).getValue(PontElevateurBlock.HAUTEUR);
    }

    @Test
    void lePontSePoseSouleveCeQuiEstDessusEtSeCasseEnUnSeulObjet() {
        Monde m = Monde.ouvrir();
        assertTrue(poser(m, Machines.PONT_OBJET.get(), SOL, Direction.SOUTH).isEmpty());
        assertEquals(List.of(MILIEU.north(), MILIEU, MILIEU.relative(Direction.SOUTH)), cases(m, MILIEU, Machines.PONT.get()));
        VehicleEntity engin = m.apparaitre(Vehicles.TRAIL1.get(), 0.5, 66, 4.5);
        m.tick(30);
        // The vehicle dropped from y 66 comes to rest on the lowered deck; dessus is divided by
        // 16, so it is measured in sixteenths of a block above y 64.
        assertEquals(64 + PontElevateurBlock.dessus(0) / 16, engin.getY(), 1e-6);

        // Clicking an end cell, not the middle, still drives the whole lift.
        m.clicBloc(MILIEU.north(), Direction.UP);
        m.tick(60);
        for (BlockPos p : cases(m, MILIEU, Machines.PONT.get()))
            assertEquals(8, m.niveau.getBlockState(p).getValue(PontElevateurBlock.HAUTEUR));
        assertEquals(65, engin.getY(), 1e-6);
        // A click at the top sends the lift back down to 0, and the vehicle rides down with it.
        m.clicBloc(MILIEU.relative(Direction.SOUTH), Direction.UP);
        m.tick(60);
        assertEquals(0, hauteur(m));
        assertEquals(64 + PontElevateurBlock.dessus(0) / 16, engin.getY(), 1e-6);

        // Breaking one end removes all three cells and drops a single lift item, not three.
        m.casser(MILIEU.relative(Direction.SOUTH));
        assertEquals(List.of(), cases(m, MILIEU, Machines.PONT.get()));
        assertEquals(List.of("1 moretransport_bike:pont_elevateur"), aTerre(m));
    }

    @Test
    void laCabineSePoseOuvreSesColorantsPeintEtSeCasseEnUnSeulObjet() {
        Monde m = Monde.ouvrir();
        assertTrue(poser(m, Machines.CABINE_OBJET.get(), SOL, Direction.SOUTH).isEmpty());
        BlockPos coeur = MILIEU.relative(Direction.SOUTH);
        // A full 3×3×3 cabin occupies 27 cells.
        assertEquals(27, cases(m, coeur, Machines.CABINE.get()).size());

        m.joueur.getInventory().setItem(0, new ItemStack(colorant("red"), 5));
        // The clicked cell is a top corner of the cabin, not its core; opening the menu from any
        // cell returns CONSUME.
        assertEquals(InteractionResult.CONSUME, m.clicBloc(coeur.offset(1, 2, 1), Direction.UP));
        AbstractContainerMenu menu = m.joueur.containerMenu;
        assertTrue(menu instanceof CabinePeintureMenu);
        // Slot 43 is where the menu shows inventory index 0. Shift-clicking sends the dyes to slot
        // 14, the slot numbered like red's dye colour id. The capability check below reads the
        // same index.
        menu.clicked(43, 0, ClickType.QUICK_MOVE, m.joueur);
        assertEquals("5 minecraft:red_dye", menu.getSlot(14).getItem().toString());

        // Les capacités répondent d'une case de paroi comme du cœur.
        BlockPos paroi = coeur.offset(-1, 1, 1);
        IItemHandler objets = m.niveau.getCapability(Capabilities.ItemHandler.BLOCK, paroi, null);
        assertEquals("5 minecraft:red_dye", objets.getStackInSlot(14).toString());
        assertNotNull(m.niveau.getCapability(Capabilities.EnergyStorage.BLOCK, paroi, null));
        // La borne, à deux cases sur le côté horaire de la façade (l'ouest pour une cabine tournée au sud).
        assertEquals(new Vec3(-1.5, 64.1875, 5.5 - 0.421875), m.niveau.getCapability(Machines.POINT_DE_CONNEXION, paroi, null));

        CabinePeintureBlockEntity cabine = (CabinePeintureBlockEntity) m.niveau.getBlockEntity(coeur);
        // Painting starts the cabin's work cycle, and exactly DUREE ticks end it.
        Cabine.peindre(m.niveau, coeur, 0xFF8040);
        assertTrue(cabine.auTravail());
        m.tick(CabinePeintureBlockEntity.DUREE);
        assertFalse(cabine.auTravail());

        m.casser(coeur.offset(1, 2, 1));
        assertEquals(List.of(), cases(m, coeur, Machines.CABINE.get()));
        // Breaking the cabin drops both the machine item and the stored dyes. They are sorted
        // because the drop order is not part of what is checked.
        assertEquals(List.of("1 moretransport_bike:cabine_peinture", "5 minecraft:red_dye"), aTerre(m).stream().sorted().toList());
        // One tick lets the open menu notice that its block is gone and close.
        m.tick(1);
        assertFalse(m.joueur.containerMenu instanceof CabinePeintureMenu);
    }

    @Test
    void laPoseEstRefuseeSansPlace() {
        Monde m = Monde.ouvrir();
        // The ground's own block state serves as the obstacle.
        BlockState pierre = m.niveau.getBlockState(SOL);
        m.niveau.setBlock(MILIEU.relative(Direction.SOUTH), pierre, 3);
        // A refused placement leaves the item in hand, so the count stays 1.
        assertEquals(1, poser(m, Machines.PONT_OBJET.get(), SOL, Direction.SOUTH).getCount());
        assertEquals(List.of(), cases(m, MILIEU, Machines.PONT.get()));

        // La cabine tournée au sud s'étend de z 4 à 6 : la pierre en (1, 66, 6), son dernier coin, suffit à la refuser.
        m.niveau.setBlock(MILIEU.relative(Direction.SOUTH), m.niveau.getBlockState(MILIEU), 3);
        m.niveau.setBlock(new BlockPos(1, 66, 6), pierre, 3);
        assertEquals(1, poser(m, Machines.CABINE_OBJET.get(), SOL, Direction.SOUTH).getCount());
        // Only cells above the ground layer are kept, so the single match proves that no cabin
        // cell replaced the obstacle.
        assertEquals(List.of(new BlockPos(1, 66, 6)), cases(m, MILIEU.relative(Direction.SOUTH), pierre.getBlock()).stream().filter(p -> p.getY() > 63).toList());
    }

    @Test
    void chaqueCaseRenvoieAuCoeurEtLeCoeurRetrouveChaqueCase() {
        Monde m = Monde.ouvrir();
        // Each facing gets its own spot 6 and 12 blocks out, so the four cabins and lifts never
        // overlap.
        for (Direction sens : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            BlockPos entree = new BlockPos(0, 64, 0).relative(sens, 6);
            poser(m, Machines.CABINE_OBJET.get(), entree.below(), sens);
            List<BlockPos> cabine = cases(m, entree.relative(sens), Machines.CABINE.get());
            assertEquals(27, cabine.size());
            // coeur must map every one of the 27 cells back to the same core, which sits one block
            // past the entrance cell.
            for (BlockPos p : cabine) assertEquals(entree.relative(sens), CabinePeintureBlock.coeur(p, m.niveau.getBlockState(p)));
            assertTrue(m.niveau.getBlockEntity(entree.relative(sens)) instanceof CabinePeintureBlockEntity);
            // Une case cassée, chaque fois une autre, démonte tout le volume.
            m.casser(cabine.get(sens.ordinal() * 5));
            assertEquals(List.of(), cases(m, entree.relative(sens), Machines.CABINE.get()));

            BlockPos milieu = new BlockPos(0, 64, 0).relative(sens, 12);
            poser(m, Machines.PONT_OBJET.get(), milieu.below(), sens);
            // cases and milieu are checked against each other: each computed cell maps back to the
            // middle cell.
            for (BlockPos p : PontElevateurBlock.cases(milieu, sens))
                assertEquals(milieu, PontElevateurBlock.milieu(p, m.niveau.getBlockState(p)));
            assertEquals(3, cases(m, milieu, Machines.PONT.get()).size());
        }
    }

    @Test
    void lePontMonteCranParCranEtSInverseAuClic() {
        Monde m = Monde.ouvrir();
        poser(m, Machines.PONT_OBJET.get(), SOL, Direction.SOUTH);
        m.clicBloc(MILIEU, Direction.UP);
        List<Integer> crans = new ArrayList<>();
        for (int t = 0; t < 70; t++) {
            m.tick(1);
            // Records a height only when it differs from the last recorded one, so the list shows
            // every notch in order without repeats.
            if (crans.isEmpty() || crans.get(crans.size() - 1) != hauteur(m)) crans.add(hauteur(m));
        }
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), crans);

        // En haut et à l'arrêt, le clic la fait descendre ; un second clic en route la renvoie vers le haut.
        m.clicBloc(MILIEU, Direction.UP);
        m.tick(30);
        // From the top, 30 ticks of descent take the lift from 8 to 4.
        assertEquals(4, hauteur(m));
        m.clicBloc(MILIEU, Direction.UP);
        m.tick(15);
        // After the second click it climbs from 4 to 6 in 15 ticks, the same pace of two notches
        // per 15 ticks as in the descent.
        assertEquals(6, hauteur(m));
    }

    @Test
    void leCourantNeCompteQueSiLAtelierEstCharge() {
        Monde m = Monde.ouvrir();
        poser(m, Machines.PONT_OBJET.get(), SOL, Direction.SOUTH);
        poser(m, Machines.CABINE_OBJET.get(), new BlockPos(0, 63, -8), Direction.NORTH);
        BlockPos coeur = new BlockPos(0, 64, -9);
        m.clicBloc(MILIEU, Direction.UP);
        m.tick(15);
        assertEquals(2, hauteur(m));
        assertEquals(List.of(), m.joueur.messages);
        assertTrue(Cabine.prete(m.niveau, coeur));

        // Registering this mod id makes both machines require stored energy; the finally block
        // removes it so other tests are unaffected.
        ModList.get().ajouter("moreindustry_workshop");
        try {
            m.clicBloc(MILIEU, Direction.UP);
            // Without energy, the click only produces a message, and the height stays at 2.
            assertEquals("Le pont n'a pas assez de courant.", m.joueur.messages.get(0).getString());
            m.tick(15);
            assertEquals(2, hauteur(m));
            assertFalse(Cabine.prete(m.niveau, coeur));

            IEnergyStorage courant = m.niveau.getCapability(Capabilities.EnergyStorage.BLOCK, MILIEU.north(), null);
            // With 300 units stored, the lift moves one notch, from 2 to 1, and ends with an empty
            // store.
            courant.receiveEnergy(300, false);
            m.tick(15);
            assertEquals(1, hauteur(m));
            assertEquals(0, courant.getEnergyStored());
            // The cabin is fed through the cell above its core, with exactly COUT; after painting,
            // its energy is 0, so one paint uses COUT.
            m.niveau.getCapability(Capabilities.EnergyStorage.BLOCK, coeur.above(), null).receiveEnergy(CabinePeintureBlockEntity.COUT, false);
            m.tick(1);
            assertTrue(Cabine.prete(m.niveau, coeur));
            Cabine.peindre(m.niveau, coeur, 0);
            assertEquals(0, ((CabinePeintureBlockEntity) m.niveau.getBlockEntity(coeur)).energie());
        } finally {
            ModList.get().retirer("moreindustry_workshop");
        }
        // Le courant versé par un fil marque la machine changée, pour qu'elle soit sauvée ; à blanc, non.
        int[] changements = {0};
        Courant courant = new Courant(100, () -> changements[0]++);
        // Capacity 100. A simulated receive must not fire the change callback, and a real one
        // fires it once, hence a count of 1.
        courant.receiveEnergy(40, true);
        courant.receiveEnergy(40, false);
        assertEquals(1, changements[0]);
    }

    @Test
    void chaqueCaseDeColorantNePrendQueSaCouleur() {
        Monde m = Monde.ouvrir();
        poser(m, Machines.CABINE_OBJET.get(), SOL, Direction.SOUTH);
        m.clicBloc(MILIEU.relative(Direction.SOUTH), Direction.UP);
        AbstractContainerMenu menu = m.joueur.containerMenu;
        m.joueur.getInventory().setItem(0, new ItemStack(colorant("blue"), 3));
        m.joueur.getInventory().setItem(1, new ItemStack(Machines.PONT_OBJET.get()));

        menu.clicked(43, 0, ClickType.PICKUP, m.joueur);
        menu.clicked(14, 0, ClickType.PICKUP, m.joueur);
        assertTrue(menu.getSlot(14).getItem().isEmpty());
        menu.clicked(11, 0, ClickType.PICKUP, m.joueur);
        assertEquals("3 minecraft:blue_dye", menu.getSlot(11).getItem().toString());
        assertTrue(menu.getCarried().isEmpty());

        menu.clicked(44, 0, ClickType.QUICK_MOVE, m.joueur);
        assertEquals(1, m.joueur.getInventory().getItem(1).getCount());
        menu.clicked(11, 0, ClickType.QUICK_MOVE, m.joueur);
        assertTrue(menu.getSlot(11).getItem().isEmpty());
        assertEquals("3 minecraft:blue_dye", m.joueur.getInventory().getItem(8).toString());
        assertSame(menu, m.joueur.containerMenu);
    }

    @Test
    void lesRendusSuiventLePontEtLaCabineEtLEcranDitSiLaCabineEstPrete() {
        Monde m = Monde.ouvrirAvecClient();
        Minecraft jeu = m.client.jeu;
        // Checks that the client registered a renderer for each machine's block-entity type.
        assertTrue(jeu.getBlockEntityRenderDispatcher().rendus.get(Machines.PONT_BE.get()) instanceof PontElevateurRenderer);
        assertTrue(jeu.getBlockEntityRenderDispatcher().rendus.get(Machines.CABINE_BE.get()) instanceof CabinePeintureRenderer);
        poser(m, Machines.PONT_OBJET.get(), SOL, Direction.SOUTH);
        poser(m, Machines.CABINE_OBJET.get(), new BlockPos(0, 63, -4), Direction.NORTH);
        BlockPos coeur = new BlockPos(0, 64, -5);
        m.clicBloc(MILIEU, Direction.UP);
        Cabine.peindre(m.niveau, coeur, 0xFF8040);
        // Chaque tick dessine une image : les deux rendus y tournent sur les copies du client.
        m.tick(60);
        // Reads the client's copy of the lift: at the top, with a partial tick of 1, the shown
        // height is 1.
        assertEquals(1F, ((PontElevateurBlockEntity) jeu.level.getBlockEntity(MILIEU)).hauteurVue(1F));
        CabinePeintureBlockEntity cabine = (CabinePeintureBlockEntity) jeu.level.getBlockEntity(coeur);
        assertTrue(cabine.auTravail());
        assertEquals(60F, cabine.temps(1F));
        assertEquals(240, jeu.level.particules.size());
        assertEquals(new Vector3f(1F, 145 / 255F, 85 / 255F), ((DustParticleOptions) jeu.level.particules.get(0)).color());

        ModList.get().ajouter("moreindustry_workshop");
        try {
            m.clicBloc(coeur, Direction.UP);
            // Delivers the server's menu-open packet so the client builds the screen.
            m.client.recevoir();
            assertTrue(jeu.screen instanceof CabinePeintureScreen);
            assertTrue(m.client.dessinerEcran(0, 0).textes.contains("Pas assez de courant"));
            m.niveau.getCapability(Capabilities.EnergyStorage.BLOCK, coeur, null).receiveEnergy(CabinePeintureBlockEntity.COUT, false);
            m.tick(1);
            // One tick after the COUT energy arrives, the screen text switches from the no-power
            // notice to the ready notice.
            assertTrue(m.client.dessinerEcran(0, 0).textes.contains("Cabine prête"));
        } finally {
            ModList.get().retirer("moreindustry_workshop");
        }
    }
}
