/*
 * Tests of vehicle wear and repair, driven through a simulated world (Monde) that clicks, ticks,
 * presses keys and runs commands as a player. The helpers build the common setups: enRoute mounts
 * a vehicle, fuels it and switches it on, and auGarage puts a running vehicle on a raised lift and
 * opens its garage menu. poser and infobulle stand in for a player's slot clicks and tooltip
 * reads. Each test opens its own Monde, and most of them must call enRoute or auGarage first,
 * because the engine, key and garage slots only exist after those steps. The first group covers
 * behaviour seen in play, and the tests after the "rules" divider pin down thresholds, bit layouts
 * and slot filters.
 */
package com.evvalia.usure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.Vehicles;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.garage.Machines;
import com.evvalia.garage.PontElevateurBlockEntity;
import com.evvalia.menu.VehicleMenu;
import com.evvalia.tuning.TuningMenu;
import com.evvalia.tuning.client.TuningScreen;
import com.evvalia.usure.client.GarageScreen;

import hote.Monde;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.junit.jupiter.api.Test;

/** L'usure, la clé, les pneus, le garage, la commande, la sauvegarde ; puis leurs règles. */
class MecaniqueTest {
    /** Des plaques d'un autre mod, nommées par src/test/resources/data/c/tags/item/plates/. */
    private static final Item FER = plaque("plaque_de_fer");
    /**
     * Both registrations run once, when the test class initialises, so every test shares these two
     * items; they reach the garage only through the plate tags named above.
     */
    private static final Item ACIER = plaque("plaque_d_acier");

    /**
     * Registers a bare Item under the "essai" namespace with the given path and returns the
     * registered instance, so tests can compare stacks against it.
     */
    private static Item plaque(String nom) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("essai", nom), new Item(new Item.Properties()));
    }

    /**
     * Looks up one of the mod's own items by path; tests compare a stack's item against this
     * result rather than holding their own references.
     */
    private static Item piece(String nom) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, nom));
    }

    /** Un engin devant le joueur ; le joueur monte, verse un seau de lave au bidon et met le contact. */
    private static VehicleEntity enRoute(Monde m, VehicleEntity e) {
        // The first tick is when a new vehicle receives its engine and key (the first two tests
        // check both), so the contact button below would otherwise find nothing to start.
        m.tick(1);
        // Clicking the vehicle mounts the player, and the inventory then opens the vehicle's own
        // menu rather than the player's.
        m.clicEntite(e);
        m.inventaire();
        AbstractContainerMenu menu = m.joueur.containerMenu;
        menu.setCarried(new ItemStack(Items.LAVA_BUCKET));
        // A left-button PICKUP with a lava bucket on the cursor drops it into the fuel slot.
        menu.clicked(VehicleMenu.CASE_BIDON, 0, ClickType.PICKUP, m.joueur);
        // One tick passes between fuelling and pressing contact, so the vehicle can take in the
        // fuel before it is asked to start.
        m.tick(1);
        menu.clickMenuButton(m.joueur, VehicleMenu.CONTACT);
        return e;
    }

    private static VehicleEntity trail1(Monde m) {
        return m.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 2.5);
    }

    /** Le joueur pose un pont, y démarre un trail1 et en descend ; il lève le pont et clique l'engin : le garage s'ouvre. */
    private static VehicleEntity auGarage(Monde m) {
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Machines.PONT_OBJET.get()));
        // Using the lift item on the top face of (5, 63, 0) places the lift at (5, 64, 0), right
        // under the vehicle spawned next.
        m.clicBloc(new BlockPos(5, 63, 0), Direction.UP);
        VehicleEntity e = enRoute(m, m.apparaitre(Vehicles.TRAIL1.get(), 5.5, 64.4, 0.5));
        // While the lift is still lowered, the player can mount and start the vehicle as on open
        // ground.
        assertTrue(m.joueur.getVehicle() == e && e.contact(), "pont baissé : on monte");
        m.joueur.stopRiding();
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The player dismounts with an empty hand and steps back to z 2.5, so the next click on
        // (5, 64, 0) works the lift instead of placing anything.
        m.joueur.moveTo(5.5, 64, 2.5, 0, 0);
        m.clicBloc(new BlockPos(5, 64, 0), Direction.UP);
        // The lift needs DUREE ticks to rise; one extra tick makes sure the raise has finished
        // before the vehicle is clicked.
        m.tick(PontElevateurBlockEntity.DUREE + 1);
        m.clicEntite(e);
        assertInstanceOf(GarageMenu.class, m.joueur.containerMenu);
        return e;
    }

    private static List<String> infobulle(ItemStack pile) {
        // Builds the tooltip with an empty context, no player and the normal flag, then flattens
        // each line to plain text.
        return pile.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /**
     * Puts the stack on the cursor and left-clicks the slot; if the slot refuses the item, the
     * stack stays on the cursor, which the refusal test relies on.
     */
    private static void poser(Monde m, int rang, ItemStack pile) {
        m.joueur.containerMenu.setCarried(pile);
        m.joueur.containerMenu.clicked(rang, 0, ClickType.PICKUP, m.joueur);
    }

    @Test
    void unMoteurPoseAuPremierTickSUseSousLesGazEtLacheASonSeuil() {
        // This test needs the client, because it also reads the warning light from the client's
        // copy of the entity.
        Monde m = Monde.ouvrirAvecClient();
        VehicleEntity e = trail1(m);
        Mecanique me = e.mecanique();
        assertTrue(me.moteur().isEmpty());
        enRoute(m, e);
        assertEquals(piece("adventure_moteur"), me.moteur().getItem());
        assertEquals(60, me.heuresTenues());
        m.touches(1, 0, false);
        m.tick(20);
        // With the throttle held, the engine gains one unit of wear per tick, so 20 ticks give 20.
        assertEquals(20, Moteurs.usure(me.moteur()));

        // Le pilote roule jusqu'au seuil : le voyant passe au rouge, la puissance tombe, plus de roue arrière.
        me.moteur().set(Garage.USURE_MOTEUR.get(), 60 * Moteurs.TICKS_PAR_HEURE - 1);
        // The throttle is still held, so this tick adds the last unit: 60 × TICKS_PAR_HEURE − 1 +
        // 1 reaches exactly 60 h, the engine's limit.
        m.tick(1);
        assertEquals(60, me.heures());
        assertEquals(2, me.voyantMoteur());
        // Le tableau de bord (Instruments) lit ce voyant sur la copie de l'engin chez le client, à chaque image.
        assertEquals(2, ((VehicleEntity) m.client.niveau.getEntity(e.getId())).mecanique().voyantMoteur());
        assertEquals(Puissance.MOTEUR_USE, Puissance.facteur(e));
        m.sauter(100);
        m.tick(5);
        assertEquals(0F, e.cabrage());
        // With the wear reset to 0, the same jump input lifts the front wheel, which shows the
        // zero pitch above came from the worn engine alone.
        me.moteur().set(Garage.USURE_MOTEUR.get(), 0);
        m.tick(1);
        m.sauter(100);
        m.tick(5);
        assertTrue(e.cabrage() > 0F);
    }

    @Test
    void laCleLieeParUuidVientAuPremierTickEtSansElleRienNeDemarre() {
        Monde m = Monde.ouvrir();
        // The second vehicle gets its own key on the first tick inside enRoute, and that key is
        // later offered to the wrong vehicle.
        VehicleEntity autre = m.apparaitre(Vehicles.TRAIL1.get(), 9.5, 64, 9.5);
        VehicleEntity e = enRoute(m, trail1(m));
        assertTrue(e.contact());
        assertEquals(e.getUUID(), e.mecanique().cle().getItem(0).get(Garage.ENGIN_DE_LA_CLE.get()).id());

        AbstractContainerMenu menu = m.joueur.containerMenu;
        menu.clicked(VehicleMenu.CASE_CLE, 0, ClickType.PICKUP, m.joueur);
        ItemStack sienne = menu.getCarried();
        // One tick after the key is taken out, the contact is off and aSaCle is false.
        m.tick(1);
        assertFalse(e.contact() || e.mecanique().aSaCle());
        // The own key stays in sienne while the cursor is replaced by the other vehicle's key,
        // which is then placed and fails to start the engine.
        menu.setCarried(autre.mecanique().cle().removeItemNoUpdate(0));
        menu.clicked(VehicleMenu.CASE_CLE, 0, ClickType.PICKUP, m.joueur);
        menu.clickMenuButton(m.joueur, VehicleMenu.CONTACT);
        assertFalse(e.contact());
        menu.clicked(VehicleMenu.CASE_CLE, 0, ClickType.PICKUP, m.joueur);
        menu.setCarried(sienne);
        menu.clicked(VehicleMenu.CASE_CLE, 0, ClickType.PICKUP, m.joueur);
        menu.clickMenuButton(m.joueur, VehicleMenu.CONTACT);
        assertTrue(e.contact());
        // The key tooltip names the vehicle and shows the first four characters of its UUID in
        // upper case; a blank key shows "Clé vierge" instead.
        String marque = e.getUUID().toString().substring(0, 4).toUpperCase(Locale.ROOT);
        assertEquals(List.of("Clé de contact", "Clé du véhicule Trail Adventure (" + marque + ")"), infobulle(e.mecanique().cle().getItem(0)));
        assertEquals(List.of("Clé de contact", "Clé vierge"), infobulle(new ItemStack(Garage.CLE.get())));
    }

    @Test
    void lesPiquesCreventUnPneuAPlatBrideEtLaRustineRepare() {
        Monde m = Monde.ouvrir();
        // A row of pointed dripstone across x −2..2 at ground level (y 63) on z 12 lies in the
        // path of the vehicle driving forward from z 2.5.
        for (int x = -2; x <= 2; x++) m.niveau.setBlock(new BlockPos(x, 63, 12), Blocks.POINTED_DRIPSTONE.defaultBlockState(), 3);
        VehicleEntity e = enRoute(m, trail1(m));
        Mecanique me = e.mecanique();
        m.touches(1, 0, false);
        m.tick(60);
        assertTrue(me.pneuCreve(Pneus.AVANT) && me.pneuCreve(Pneus.ARRIERE));
        assertEquals(Pneus.ALLURE_CREVE, Puissance.facteur(e));
        assertFalse(e.canJump());
        // Hors route (le gravier, le sable par #minecraft:sand), un pneu ne crève que rarement, au hasard ; pas sur la pierre.
        ResourceLocation sable = ResourceLocation.withDefaultNamespace("sand");
        // Sand is registered when the registry lacks it, so the tag check below has a block to
        // test.
        Block bloc = BuiltInRegistries.BLOCK.containsKey(sable) ? BuiltInRegistries.BLOCK.get(sable)
                : Registry.register(BuiltInRegistries.BLOCK, sable, new Block(BlockBehaviour.Properties.of()));
        assertTrue(Blocks.GRAVEL.defaultBlockState().is(Pneus.HORS_ROUTE) && bloc.defaultBlockState().is(Pneus.HORS_ROUTE));
        assertFalse(Blocks.SMOOTH_STONE.defaultBlockState().is(Pneus.HORS_ROUTE));

        m.joueur.stopRiding();
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Garage.RUSTINE.get(), 4));
        m.clicEntite(e);
        // Each click with patches in hand fixes one tyre: two clicks repair both, leave 2 of the 4
        // patches and bring the factor back to 1.0.
        m.clicEntite(e);
        assertEquals(1.0, Puissance.facteur(e));
        assertEquals(2, m.joueur.getMainHandItem().getCount());
    }

    @Test
    void auGarageOnDeposeEtRemonteMoteurEtRouesLaToleSoigneEtLeStyleOuvreLeTuning() {
        Monde m = Monde.ouvrirAvecClient();
        VehicleEntity e = auGarage(m);
        // The client processes the packets that open the garage screen before its text is drawn.
        m.client.recevoir();
        assertInstanceOf(GarageScreen.class, m.client.jeu.screen);
        assertTrue(m.client.dessinerEcran(-1, -1).textes.containsAll(List.of("État : 100 %", "Moteur : 0 h / 60 h", "Style")));
        Mecanique me = e.mecanique();
        AbstractContainerMenu g = m.joueur.containerMenu;
        g.clicked(GarageMenu.CASE_MOTEUR, 0, ClickType.PICKUP, m.joueur);
        assertEquals(piece("adventure_moteur"), g.getCarried().getItem());
        // Lifting the engine out of its slot cuts the contact and blocks any restart until it is
        // put back.
        assertFalse(e.contact() || me.peutDemarrer());
        poser(m, GarageMenu.CASE_MOTEUR, g.getCarried());
        assertTrue(me.moteurPose() && me.peutDemarrer());
        g.clicked(GarageMenu.CASE_ROUE_ARRIERE, 0, ClickType.PICKUP, m.joueur);
        assertEquals(piece("adventure_roue_arriere"), g.getCarried().getItem());
        assertFalse(me.rouePosee(Pneus.ARRIERE) || me.peutDemarrer());
        poser(m, GarageMenu.CASE_ROUE_ARRIERE, g.getCarried());
        assertEquals(0, me.manque());

        // La tôle : une plaque de fer rend 10 points tous les 10 ticks, une d'acier 20.
        e.setHealth(40F);
        poser(m, GarageMenu.CASE_TOLE, new ItemStack(FER, 2));
        m.tick(9);
        assertEquals(40F, e.getHealth());
        m.tick(1);
        assertEquals(50F, e.getHealth());
        m.tick(10);
        assertEquals(60F, e.getHealth());
        assertTrue(g.getSlot(GarageMenu.CASE_TOLE).getItem().isEmpty());
        poser(m, GarageMenu.CASE_TOLE, new ItemStack(ACIER));
        m.tick(10);
        assertEquals(80F, e.getHealth());

        // Le bouton Style, en haut à droite du panneau.
        assertTrue(m.client.cliquer(125, 5, 0));
        // One tick lets the server switch the open menu to tuning and the client open its screen.
        m.tick(1);
        assertInstanceOf(TuningMenu.class, m.joueur.containerMenu);
        assertInstanceOf(TuningScreen.class, m.client.jeu.screen);
    }

    @Test
    void garageUsureVeutLeNiveauDeuxEtUnEnginSousLePilote() {
        Monde m = Monde.ouvrir();
        VehicleEntity e = trail1(m);
        m.tick(1);
        // Below permission level 2 the command is not even known, so the parser's unknown-command
        // error comes back.
        assertTrue(m.commande("garage usure 30").echecs.get(0).getString().startsWith("Unknown command"));
        m.joueur.permissions = 2;
        assertEquals("Il faut être en selle.", m.commande("garage usure 30").echecs.get(0).getString());
        // Clicking the vehicle mounts the player, which is what the command checks for.
        m.clicEntite(e);
        assertEquals("Moteur usé à 30 h (il tient 60 h).", m.commande("garage usure 30").reussites.get(0).getString());
        assertEquals(30, e.mecanique().heures());
    }

    @Test
    void lesInfobullesDesMoteursEtDesRouesDisentLeursHeuresEtLeurPneu() {
        Monde m = Monde.ouvrirAvecClient();
        VehicleEntity e = auGarage(m);
        e.mecanique().userJusqua(50);
        // The engine is set to 50 h and the rear tyre is punctured before the two parts are
        // shift-clicked out, so their stacks carry that state.
        e.mecanique().pneus().creverPourEssai(e, Pneus.ARRIERE);
        m.joueur.containerMenu.clicked(GarageMenu.CASE_MOTEUR, 0, ClickType.QUICK_MOVE, m.joueur);
        m.joueur.containerMenu.clicked(GarageMenu.CASE_ROUE_ARRIERE, 0, ClickType.QUICK_MOVE, m.joueur);
        m.tick(1);
        // Les deux pièces vont au bout de la barre d'outils (colonnes 8 et 7) ; le joueur les survole dans l'écran du garage.
        AbstractContainerScreen<?> ecran = (AbstractContainerScreen<?>) m.client.jeu.screen;
        // guiLeft + 8 is the left edge of the first hotbar slot and +8 more is its centre; each
        // hotbar column is 18 pixels wide, so columns 8 and 7 are reached by adding 8 × 18 and 7 ×
        // 18.
        int x = ecran.getGuiLeft() + 8 + 8;
        int y = ecran.getGuiTop() + 164 + 8;
        assertEquals(List.of("Moteur (Adventure)", "Heures moteur : 50 h / 60 h"), m.client.dessinerEcran(x + 8 * 18, y).infobulle);
        assertEquals(List.of("Roue arrière (Adventure)", "Pneu crevé (0 / 3 rustines)"), m.client.dessinerEcran(x + 7 * 18, y).infobulle);
    }

    @Test
    void laMecaniqueSeSauveEtSeRelitEtLeCacheDesPiecesRepartAuDemarrage() {
        Monde m = Monde.ouvrir();
        VehicleEntity e = auGarage(m);
        // The rear wheel is taken out and left on the cursor, so the saved vehicle lacks it.
        m.joueur.containerMenu.clicked(GarageMenu.CASE_ROUE_ARRIERE, 0, ClickType.PICKUP, m.joueur);
        e.mecanique().userJusqua(12);
        e.mecanique().pneus().creverPourEssai(e, Pneus.AVANT);
        CompoundTag balise = new CompoundTag();
        e.save(balise);
        e.discard();
        VehicleEntity relu = Vehicles.TRAIL1.get().create(m.niveau);
        // The reloaded entity is added to the world and ticked once before its mechanics are
        // checked.
        relu.load(balise);
        m.niveau.addFreshEntity(relu);
        m.tick(1);
        Mecanique me = relu.mecanique();
        assertEquals(piece("adventure_moteur"), me.moteur().getItem());
        assertEquals(12, me.heures());
        assertTrue(me.aSaCle() && me.pneuCreve(Pneus.AVANT));
        assertEquals(Mecanique.SANS_ROUE_ARRIERE, me.manque());

        // Un serveur sans recettes démarre : les pièces se cherchent à nouveau, et encore au démarrage suivant.
        MinecraftServer vide = new MinecraftServer(new RecipeManager(List.of()));
        // Part lookup depends on the running server's recipes: with no recipes it finds AIR. Each
        // server start rebuilds it, so the next Monde finds the engine again.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(vide));
        assertEquals(Items.AIR, Moteurs.piece(Vehicles.TRAIL1.get().create(vide.overworld()), Moteurs.MOTEUR));
        Monde suivant = Monde.ouvrir();
        assertEquals(piece("adventure_moteur"), Moteurs.piece(trail1(suivant), Moteurs.MOTEUR));
    }

    // ---- Les règles ----

    @Test
    void lesPaliersSuiventLesTagsDuMoteurEtLaPousseeUseDeuxFoisPlusVite() {
        Monde m = Monde.ouvrir();
        VehicleEntity fer = m.apparaitre(Vehicles.DIRTBIKE.get(), 9.5, 64, 9.5);
        VehicleEntity precision = m.apparaitre(Vehicles.DIRTBIKE2.get(), -9.5, 64, 9.5);
        VehicleEntity police = enRoute(m, m.apparaitre(Vehicles.POLICE.get(), 0.5, 64, 2.5));
        // Engine life comes from the engine's tags: 40 h, 80 h and 60 h for these three vehicles.
        assertEquals(List.of(40, 80, 60), List.of(fer.mecanique().heuresTenues(), precision.mecanique().heuresTenues(),
                police.mecanique().heuresTenues()));
        m.touches(1, 0, false);
        m.tick(10);
        m.sauter(100);
        m.tick(10);
        // Ten ticks of throttle add 10, then ten ticks with jump held add 2 per tick, 20 more, for
        // 30 in total.
        assertEquals(10 + 2 * 10, Moteurs.usure(police.mecanique().moteur()));
    }

    @Test
    void leVoyantMoteurSAllumeA80PourCentEtLesFacteursDePuissanceSeMultiplient() {
        Monde m = Monde.ouvrir();
        m.joueur.permissions = 2;
        VehicleEntity e = enRoute(m, trail1(m));
        Mecanique me = e.mecanique();
        // The light turns on at 80 % of 60 h, which is 48 h: 47 h is off, 48–59 h shows 1, and 60
        // h shows 2.
        int[][] heuresEtVoyant = {{47, 0}, {48, 1}, {59, 1}, {60, 2}};
        for (int[] cas : heuresEtVoyant) {
            m.commande("garage usure " + cas[0]);
            assertEquals(cas[1], me.voyantMoteur(), cas[0] + " h");
        }
        me.pneus().creverPourEssai(e, Pneus.ARRIERE);
        m.tick(1);
        // The worn-engine factor and the flat-tyre factor multiply; the tolerance absorbs
        // floating-point rounding.
        assertEquals(Puissance.MOTEUR_USE * Pneus.ALLURE_CREVE, Puissance.facteur(e), 1e-9);
        assertFalse(e.canJump());
    }

    @Test
    void lesCodesDesPneusParRoueEtParEnginEtLaLimiteDeTroisRustines() {
        Monde m = Monde.ouvrir();
        VehicleEntity e = auGarage(m);
        Mecanique me = e.mecanique();
        Pneus p = me.pneus();
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Garage.RUSTINE.get(), 8));
        m.touches(0, 0, true);
        p.creverPourEssai(e, Pneus.AVANT);
        p.creverPourEssai(e, Pneus.ARRIERE);
        m.clicEntite(e);
        m.clicEntite(e);
        // After one patch on each tyre, the code reads 4 + 16 = 20: the front patch count sits at
        // bits 2–3 and one rear patch is 1 << 4.
        assertEquals(1 << 2 | 1 << 4, p.code());
        for (int i = 0; i < 2; i++) {
            p.creverPourEssai(e, Pneus.AVANT);
            m.clicEntite(e);
        }
        m.tick(1);
        // Two more front patches raise the front count to 3, giving 12 + 16 = 28; of the 8 patches
        // in hand, 4 are now left.
        assertEquals(3 << 2 | 1 << 4, p.code());
        assertEquals(1, me.voyantPneu());
        p.creverPourEssai(e, Pneus.AVANT);
        // A fourth front puncture cannot be patched: the player gets a message, keeps all 4
        // patches, and the tyre light goes to 2.
        m.clicEntite(e);
        m.tick(1);
        assertEquals("Ce pneu a déjà 3 rustines : il faut changer la roue.", m.joueur.messages.get(0).getString());
        assertEquals(4, m.joueur.getMainHandItem().getCount());
        assertEquals(2, me.voyantPneu());

        // Au garage, la roue emporte son pneu (bit 0 crevé, bits 1-2 rustines) et le rend quand on la remonte.
        AbstractContainerMenu g = m.joueur.containerMenu;
        g.clicked(GarageMenu.CASE_ROUE_AVANT, 0, ClickType.PICKUP, m.joueur);
        ItemStack usee = g.getCarried();
        // On the removed stack, the value 7 means flat (bit 0) plus 3 patches (bits 1–2).
        assertEquals(1 | 3 << 1, usee.get(Garage.PNEU.get()));
        // Taking the wheel off clears the front bits from the vehicle's code and leaves 16, the
        // rear patch.
        assertEquals(1 << 4, p.code());
        g.setCarried(new ItemStack(piece("adventure_roue_avant")));
        g.clicked(GarageMenu.CASE_ROUE_AVANT, 0, ClickType.PICKUP, m.joueur);
        // A new wheel carries no tyre state, so the code stays 16.
        assertEquals(1 << 4, p.code());
        g.clicked(GarageMenu.CASE_ROUE_AVANT, 0, ClickType.PICKUP, m.joueur);
        poser(m, GarageMenu.CASE_ROUE_AVANT, usee);
        // Putting the worn wheel back restores its state in the vehicle's layout: 1 + 12 + 16 =
        // 29.
        assertEquals(1 | 3 << 2 | 1 << 4, p.code());
    }

    @Test
    void chaqueCaseNePrendQueSaPieceDeLaFamilleEtLeMajClicDeposeVraiment() {
        Monde m = Monde.ouvrir();
        VehicleEntity e = auGarage(m);
        Mecanique me = e.mecanique();
        AbstractContainerMenu g = m.joueur.containerMenu;
        g.clicked(GarageMenu.CASE_MOTEUR, 0, ClickType.QUICK_MOVE, m.joueur);
        g.clicked(GarageMenu.CASE_ROUE_AVANT, 0, ClickType.QUICK_MOVE, m.joueur);
        assertEquals(Mecanique.SANS_MOTEUR | Mecanique.SANS_ROUE_AVANT, me.manque());
        assertFalse(e.contact() || me.peutDemarrer());
        // Shift-clicking sends the engine to player inventory slot 8, the end of the hotbar.
        assertEquals(piece("adventure_moteur"), m.joueur.getInventory().getItem(8).getItem());

        // Refusés : un moteur d'une autre famille, une roue dans la case du moteur ou de l'autre train, autre chose que des plaques.
        String[][] refus = {{"dirt_verte_moteur", "0"}, {"adventure_roue_avant", "0"}, {"adventure_roue_arriere", "1"},
                {"dirt_verte_roue_avant", "1"}, {"rustine", "3"}};
        for (String[] cas : refus) {
            // Each refused stack stays on the cursor after the click, which is what the next line
            // checks; the second value is the slot index tried.
            poser(m, Integer.parseInt(cas[1]), new ItemStack(piece(cas[0])));
            assertEquals(piece(cas[0]), g.getCarried().getItem(), cas[0]);
        }
        g.setCarried(ItemStack.EMPTY);
        // The last menu slot is player slot 8, which holds the engine, and the one before it holds
        // the front wheel.
        int moteur = g.slots.size() - 1;
        g.clicked(moteur, 0, ClickType.QUICK_MOVE, m.joueur);
        g.clicked(moteur - 1, 0, ClickType.QUICK_MOVE, m.joueur);
        // Shift-clicking from the inventory sends each part to its own garage slot, so nothing is
        // missing afterwards.
        assertEquals(0, me.manque());
    }
}
