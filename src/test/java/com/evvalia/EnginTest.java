/*
 * Plays a bike from start-up in a world opened without the client: placing it from an egg,
 * mounting it and opening its menu, throttle, brake and steering, refuelling from another mod's
 * can and from lava, wheelies and the police boost, headlights as light blocks, drops in creative,
 * and the moto command. It then checks the rules under these actions: fuel burn, steering limits,
 * menu buttons, shift-click routing, ignored damage and save round-trips. Each test builds a new
 * world through the instance field. The test fluid and can item are static and made once for the
 * whole class.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.menu.VehicleMenu;
import com.evvalia.usure.Garage;
import com.evvalia.usure.Moteurs;
import com.evvalia.usure.Pneus;
import com.evvalia.usure.Remontage;

import hote.Monde;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

import org.junit.jupiter.api.Test;

/** L'engin joué depuis le démarrage, puis les règles sur lesquelles ces gestes reposent. */
class EnginTest {
    private final Monde monde = Monde.ouvrir();
    /**
     * Static, so the registration in bidon happens a single time for the whole test class.
     */
    private static Fluid sp95;
    private static Item bidon;

    /** Un bidon d'un autre mod : son essence (c:gasoline) tient dans le composant CARBURANT de la pile. */
    private static ItemStack bidon(int mb) {
        // The null check stops the fluid, the item and its capability from being registered again
        // when several tests ask for a can.
        if (bidon == null) {
            sp95 = Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("essai", "sp95"), new Fluid());
            bidon = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("essai", "bidon"), new Item(new Item.Properties()));
            // The handler reads and writes the stack's CARBURANT component directly, so the can's
            // content lives on the ItemStack itself.
            new RegisterCapabilitiesEvent().registerItem(Capabilities.FluidHandler.ITEM, (pile, rien) -> new IFluidHandlerItem() {
                public ItemStack getContainer() { return pile; }
                public int getTanks() { return 1; }
                public FluidStack getFluidInTank(int cuve) { return new FluidStack(sp95, pile.getOrDefault(Vehicles.CARBURANT.get(), 0)); }
                public int getTankCapacity(int cuve) { return 1000; }
                public boolean isFluidValid(int cuve, FluidStack quoi) { return true; }
                // Filling always returns 0: the can can be drained but never filled through this
                // handler.
                public int fill(FluidStack quoi, FluidAction action) { return 0; }
                public FluidStack drain(FluidStack quoi, FluidAction action) { return drain(quoi.getAmount(), action); }
                public FluidStack drain(int combien, FluidAction action) {
                    // Worked example: with 45 in the can and 100 asked, tire is 45 and the can is
                    // left at 0; a SIMULATE drain reports the amount but leaves the component
                    // unchanged.
                    int reste = pile.getOrDefault(Vehicles.CARBURANT.get(), 0), tire = Math.min(combien, reste);
                    if (action.execute()) pile.set(Vehicles.CARBURANT.get(), reste - tire);
                    return new FluidStack(sp95, tire);
                }
            }, bidon);
        }
        ItemStack pile = new ItemStack(bidon);
        pile.set(Vehicles.CARBURANT.get(), mb);
        return pile;
    }

    private static ItemStack piece(String nom) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, nom)));
    }

    /** Posé (sa clé et son moteur reçus au premier tick, au sol au second), le joueur en selle, le plein fait et le contact mis. */
    private VehicleEntity enSelle(EntityType<VehicleEntity> type, double z) {
        VehicleEntity engin = monde.apparaitre(type, 0.5, 64, z);
        monde.tick(2);
        monde.clicEntite(engin);
        // Fuel goes in before the ignition toggle because the menu test below shows the ignition
        // is refused with an empty tank.
        engin.ajouter(VehicleEntity.RESERVOIR, true);
        engin.basculerContact();
        return engin;
    }

    private VehicleMenu menu() {
        // Casts the player's open container, so it throws ClassCastException unless the bike menu
        // is open.
        return (VehicleMenu) monde.joueur.containerMenu;
    }

    /** La case du menu de l'engin qui montre cette case du sac (la barre d'objets vient en dernier). */
    private static int sac(int i) {
        // Worked example: hotbar slot 0 maps to PREMIERE_DU_SAC + 27 and slot 8 to PREMIERE_DU_SAC
        // + 35, while main slots 9 to 35 map to PREMIERE_DU_SAC to PREMIERE_DU_SAC + 26.
        return i < 9 ? VehicleMenu.PREMIERE_DU_SAC + 27 + i : VehicleMenu.PREMIERE_DU_SAC + i - 9;
    }

    private void majClic(int caseDuSac, ItemStack pile) {
        // Puts the stack in the player's inventory, then shift-clicks it through the bike menu,
        // which must already be open.
        monde.joueur.getInventory().setItem(caseDuSac, pile);
        menu().clicked(sac(caseDuSac), 0, ClickType.QUICK_MOVE, monde.joueur);
    }

    private int lumieres() {
        int n = 0;
        // Scans a 97 by 97 area around the origin on five layers, y 63 to 67, so lights placed
        // outside it are not counted.
        for (int x = -48; x <= 48; x++) for (int z = -48; z <= 48; z++) for (int y = 63; y < 68; y++)
            if (monde.niveau.getBlockState(new BlockPos(x, y, z)).is(Blocks.LIGHT)) n++;
        return n;
    }

    // -- les gestes, depuis le démarrage --

    @Test
    void unOeufPoseLEnginEtLOeufDuBatiPorteSonUsure() {
        monde.joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Vehicles.OEUF_TRAIL1.get()));
        // Using the egg on the top face of (0, 63, 3) puts the bike at (0.5, 64, 3.5), as asserted
        // below.
        monde.clicBloc(new BlockPos(0, 63, 3), Direction.UP);
        ItemStack oeuf = new ItemStack(Vehicles.OEUF_TRAIL1.get()), moteur = piece("adventure_moteur"), roue = piece("adventure_roue_arriere");
        moteur.set(Garage.USURE_MOTEUR.get(), 70 * Moteurs.TICKS_PAR_HEURE);
        roue.set(Garage.PNEU.get(), 5);
        // The egg carries a motor worn by 70 hours of ticks and a rear wheel with PNEU set to 5.
        // The bike placed from it must report 70 hours, a worn motor and only a flat rear tyre.
        Remontage.emporter(oeuf, List.of(moteur, roue));
        monde.joueur.setItemInHand(InteractionHand.MAIN_HAND, oeuf);
        monde.clicBloc(new BlockPos(6, 63, 3), Direction.UP);
        monde.tick(1);

        List<VehicleEntity> engins = monde.niveau.getEntitiesOfClass(VehicleEntity.class, new AABB(-9, 60, -9, 9, 70, 9));
        assertEquals(2, engins.size());
        // Relies on the entity list coming back in spawn order, with the new bike first.
        VehicleEntity neuf = engins.get(0), remonte = engins.get(1);
        assertEquals(new Vec3(0.5, 64, 3.5), neuf.position());
        // The egg is used up, leaving the hand empty.
        assertTrue(monde.joueur.getMainHandItem().isEmpty());
        assertTrue(neuf.mecanique().aSaCle() && neuf.mecanique().heuresTenues() > 0 && !neuf.mecanique().moteurUse());
        assertSame(Vehicles.TRAIL1.get(), remonte.getType());
        assertEquals(70, remonte.mecanique().heures());
        assertTrue(remonte.mecanique().moteurUse() && remonte.mecanique().pneuCreve(Pneus.ARRIERE) && !remonte.mecanique().pneuCreve(Pneus.AVANT));
    }

    @Test
    void clicDroitEnSelleAccroupiOuToucheDInventaireLeMenu() {
        VehicleEntity engin = monde.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 3.5);
        // A sneaking click opens the menu without mounting; a normal click mounts, and the
        // inventory key while riding opens the same menu.
        monde.touches(0, 0, true);
        monde.clicEntite(engin);
        assertNull(monde.joueur.getVehicle());
        assertSame(engin, menu().vehicule());
        monde.joueur.closeContainer();

        monde.touches(0, 0, false);
        monde.clicEntite(engin);
        assertSame(engin, monde.joueur.getVehicle());
        monde.inventaire();
        assertSame(engin, menu().vehicule());
    }

    @Test
    void conduiteGazFreinMarcheArriereDirectionEtSelle() {
        // Starting at z -20.5 means forty ticks of throttle must carry the bike past z 0 while x
        // stays at 0.5.
        VehicleEntity engin = enSelle(Vehicles.TRAIL1.get(), -20.5);
        monde.tick(1);
        Vec3 hanches = engin.poste().hanches();
        // The seat is the bike position raised by the hips height less HANCHES_AU_DESSUS_DES_PIEDS
        // and shifted by the hips' z. The rider's feet must sit there within 1e-6, which is 1e-12
        // once squared.
        Vec3 selle = engin.position().add(0, hanches.y - VehicleEntity.HANCHES_AU_DESSUS_DES_PIEDS, hanches.z);
        assertTrue(selle.subtract(monde.joueur.position()).lengthSqr() < 1e-12);

        monde.touches(1, 0, false);
        monde.tick(40);
        double enAvant = engin.getDeltaMovement().z;
        assertTrue(enAvant > 0.3 && engin.getZ() > 0 && Math.abs(engin.getX() - 0.5) < 1e-6);
        monde.joueur.setYRot(30);
        monde.tick(1);
        // The player looks 30 degrees aside: the bike's yaw moves only 6 in one tick and reaches
        // 30 within twenty more.
        assertEquals(6f, engin.getYRot(), 1e-4);
        monde.tick(20);
        assertEquals(30f, engin.getYRot(), 0.1);

        monde.joueur.setYRot(0);
        monde.tick(10);
        // Reverse input while moving forward first brakes, so speed stays positive but lower after
        // six ticks. It then settles at 0.35 times the forward top speed, going backwards.
        monde.touches(-1, 0, false);
        monde.tick(6);
        assertTrue(engin.getDeltaMovement().z > 0 && engin.getDeltaMovement().z < enAvant);
        monde.tick(40);
        assertEquals(-0.35 * enAvant, engin.getDeltaMovement().z, 1e-3);
    }

    @Test
    void leBidonEtLaLaveFontLePleinRoulerBruleLaPanneCoupeLeContact() {
        VehicleEntity engin = monde.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 0.5);
        monde.tick(1);
        monde.clicEntite(engin);
        monde.inventaire();
        // 45 units in the foreign can: three ticks must move 30 and leave 15 in the can, and two
        // more ticks move the rest.
        majClic(0, bidon(45));
        monde.tick(3);
        assertEquals(30, engin.carburant());
        assertEquals(15, engin.bidon().getItem(0).get(Vehicles.CARBURANT.get()));
        monde.tick(2);
        assertEquals(45, engin.carburant());

        engin.bidon().setItem(0, ItemStack.EMPTY);
        // A lava bucket shift-clicked into the can slot comes back as an empty bucket. The tank
        // rises from 45 to 55 after one tick and reaches RESERVOIR within a hundred ticks.
        majClic(1, new ItemStack(Items.LAVA_BUCKET));
        monde.tick(1);
        assertTrue(engin.bidon().getItem(0).is(Items.BUCKET));
        assertEquals(55, engin.carburant());
        monde.tick(100);
        assertEquals(VehicleEntity.RESERVOIR, engin.carburant());

        VehicleEntity sec = monde.apparaitre(Vehicles.TRAIL1.get(), 10.5, 64, 0.5);
        monde.tick(1);
        // With two units the ignition starts through the menu button, and throttle burns one unit
        // per four ticks here; at zero both ignition and running state go off.
        sec.ajouter(2, true);
        monde.clicEntite(sec);
        monde.inventaire();
        assertTrue(menu().clickMenuButton(monde.joueur, VehicleMenu.CONTACT) && sec.contact());
        monde.touches(1, 0, false);
        monde.tick(4);
        assertEquals(1, sec.carburant());
        monde.tick(4);
        assertEquals(0, sec.carburant());
        assertFalse(sec.contact() || sec.enMarche());
    }

    @Test
    void cabrageAuSautPousseeSurLaPoliceRefusSurMoteurUse() {
        VehicleEntity trail = enSelle(Vehicles.TRAIL1.get(), 0.5);
        monde.touches(1, 0, false);
        monde.tick(5);
        monde.sauter(100);
        monde.tick(10);
        // With throttle and a full jump, the trail bike's cabrage reaches 38 and its poussee stays
        // 0; the police bike gets a poussee of 0.5 and no cabrage.
        assertEquals(38f, trail.cabrage(), 1e-4);
        assertEquals(0f, trail.poussee());

        monde.joueur.stopRiding();
        VehicleEntity police = enSelle(Vehicles.POLICE.get(), -20.5);
        monde.tick(5);
        monde.sauter(50);
        monde.tick(1);
        assertEquals(0.5f, police.poussee());
        assertEquals(0f, police.cabrage());

        // Wearing the police motor up to HEURES_ACIER drops the push to 0 and makes canJump false,
        // so a new jump does nothing.
        police.mecanique().userJusqua(Moteurs.HEURES_ACIER);
        monde.tick(40);
        assertEquals(0f, police.poussee());
        assertFalse(police.canJump());
        monde.sauter(100);
        monde.tick(1);
        assertEquals(0f, police.poussee());
    }

    @Test
    void lesPharesEclairentDevantLaNuitEtSEteignentAvecLeMoteur() {
        // Day time 18000 is midnight in vanilla, so the headlights are expected on.
        monde.niveau.setDayTime(18000);
        VehicleEntity engin = enSelle(Vehicles.TRAIL1.get(), 0.5);
        monde.tick(40);
        // At x 0 and y 64, light blocks sit at z 4, 7, 10 and 13 ahead of the bike at z 0.5, with
        // levels 11, 15, 15 and 15. That makes four in all, and none remain once the ignition is
        // cut.
        int[] portees = {4, 7, 10, 13}, niveaux = {11, 15, 15, 15};
        for (int k = 0; k < 4; k++) {
            assertEquals(niveaux[k], monde.niveau.getBlockState(new BlockPos(0, 64, portees[k])).getValue(LightBlock.LEVEL));
        }
        assertEquals(4, lumieres());
        engin.basculerContact();
        monde.tick(1);
        assertEquals(0, lumieres());

        // At day time 6000, which is noon, no lights appear even with the ignition back on.
        monde.niveau.setDayTime(6000);
        engin.basculerContact();
        monde.tick(40);
        assertEquals(0, lumieres());
    }

    @Test
    void creatifDUnCoupEtLEnginLacheBidonCoffreEtCle() {
        VehicleEntity engin = monde.apparaitre(Vehicles.MOTO.get(), 0.5, 64, 0.5);
        monde.tick(1);
        DamageSources sources = monde.niveau.damageSources();
        engin.bidon().setItem(0, new ItemStack(Items.LAVA_BUCKET));
        engin.coffre().setItem(4, new ItemStack(Garage.RUSTINE.get(), 3));
        monde.joueur.setGameMode(GameType.CREATIVE);
        // One creative hit of 1 kills the bike outright.
        assertTrue(engin.hurt(sources.playerAttack(monde.joueur), 1));
        assertFalse(engin.isAlive());
        List<String> lache = monde.niveau.getEntitiesOfClass(ItemEntity.class, new AABB(-5, 60, -5, 5, 70, 5)).stream()
                .map(o -> o.getItem().getCount() + " " + BuiltInRegistries.ITEM.getKey(o.getItem().getItem())).toList();
        // The drops come in this order: the can slot's content, the chest's content, then the key.
        assertEquals(List.of("1 minecraft:lava_bucket", "3 moretransport_bike:rustine", "1 moretransport_bike:cle_moto"), lache);
    }

    @Test
    void livreeEtPotALaCommandeSurLesTrailsEtLeursEchecsEnFrancais() {
        // Before mounting, the command fails with a French message, yet suggestions still complete
        // livree names starting with r and list three pots.
        assertEquals(List.of("Il faut etre en selle."), texte(monde.commande("moto livree rouge").echecs));
        var commandes = monde.serveur.getCommands().getDispatcher();
        assertEquals(Set.of("rouge", "rouge_noir", "rallye"), Set.copyOf(commandes.getCompletionSuggestions("moto livree r", monde.joueur.createCommandSourceStack())));
        assertEquals(List.of("alu", "titane", "carbone"), commandes.getCompletionSuggestions("moto pot ", monde.joueur.createCommandSourceStack()));
        VehicleEntity trail1 = enSelle(Vehicles.TRAIL1.get(), 0.5);
        assertEquals(List.of("livree : rouge"), texte(monde.commande("moto livree rouge").reussites));
        assertEquals(List.of("pot : carbone"), texte(monde.commande("moto pot carbone").reussites));
        assertEquals(List.of("Cet engin n'a pas de pot \"chrome\"."), texte(monde.commande("moto pot chrome").echecs));
        // After the commands, the stored livree and pot values are 4 and 2 on this bike.
        assertEquals(4, trail1.livree());
        assertEquals(2, trail1.pot());

        monde.joueur.stopRiding();
        VehicleEntity trail2 = enSelle(Vehicles.TRAIL2.get(), 5.5);
        assertEquals(List.of("livree : glacier"), texte(monde.commande("moto livree glacier").reussites));
        // Each bike has its own list: tricolore is missing on trail2, and rouge is missing on the
        // moto.
        assertEquals(List.of("Cet engin n'a pas de livree \"tricolore\"."), texte(monde.commande("moto livree tricolore").echecs));
        assertEquals(4, trail2.livree());
        monde.joueur.stopRiding();
        enSelle(Vehicles.MOTO.get(), 10.5);
        assertEquals(List.of("Cet engin n'a pas de livree \"rouge\"."), texte(monde.commande("moto livree rouge").echecs));
    }

    private static List<String> texte(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    // -- les règles --

    @Test
    void carburantEtVitesseSelonLesGazLaPousseeEtLUsure() {
        VehicleEntity police = enSelle(Vehicles.POLICE.get(), -44.5);
        monde.touches(1, 0, false);
        monde.tick(40);
        double plein = police.getDeltaMovement().z;
        // Forty ticks at full throttle burn 10 units of the full tank.
        assertEquals(990, police.carburant());
        police.mecanique().userJusqua(Moteurs.HEURES_ACIER);
        monde.tick(15);
        // Wearing the motor to HEURES_ACIER brings speed down to 0.4 times full speed within
        // fifteen ticks; userJusqua(0) then restores it.
        assertEquals(0.4 * plein, police.getDeltaMovement().z, 1e-3);
        police.mecanique().userJusqua(0);
        monde.tick(10);
        int avant = police.carburant();
        monde.sauter(100);
        monde.tick(20);
        // Twenty ticks with the push burn ten units and raise speed to 1.9 times plain full speed;
        // with throttle released, nothing burns.
        assertEquals(avant - 10, police.carburant());
        assertEquals(1.9 * plein, police.getDeltaMovement().z, 1e-3);
        avant = police.carburant();
        monde.touches(0, 0, false);
        monde.tick(20);
        assertEquals(avant, police.carburant());

        VehicleEntity trail = monde.apparaitre(Vehicles.TRAIL1.get(), 10.5, 64, 0.5);
        // After ajouter(995, true) and a lava bucket in the can slot, one tick later the tank
        // reads RESERVOIR and the save still shows 995 waiting under AVerser.
        trail.ajouter(995, true);
        trail.bidon().setItem(0, new ItemStack(Items.LAVA_BUCKET));
        monde.tick(1);
        assertEquals(VehicleEntity.RESERVOIR, trail.carburant());
        CompoundTag balise = new CompoundTag();
        trail.save(balise);
        assertEquals(995, balise.getInt("AVerser"));
        // Out-of-range values in the tag are clamped on load: Carburant 5000 reads back as
        // RESERVOIR, and AVerser -3 is saved back as 0.
        balise.putInt("Carburant", 5000);
        balise.putInt("AVerser", -3);
        trail.load(balise);
        assertEquals(VehicleEntity.RESERVOIR, trail.carburant());
        trail.save(balise);
        assertEquals(0, balise.getInt("AVerser"));
    }

    @Test
    void laDirectionSuitLeRegardAuTiersEtBorneeSelonLesGaz() {
        VehicleEntity engin = monde.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 0.5);
        monde.clicEntite(engin);
        // Even without ignition the mounted bike turns toward the rider's yaw. It gains only 6
        // over the first two ticks, and with the gap cut to 3 it moves 0.99 in the next tick.
        monde.joueur.setYRot(90);
        monde.tick(2);
        assertEquals(6f, engin.getYRot(), 1e-4);
        monde.joueur.setYRot(9);
        monde.tick(1);
        assertEquals(6.99f, engin.getYRot(), 1e-4);

        engin.ajouter(500, true);
        engin.basculerContact();
        // After twenty ticks of reversing, a 90 degree look turns the bike by 8.25 in one tick.
        monde.touches(-1, 0, false);
        monde.tick(20);
        float lacet = engin.getYRot();
        monde.joueur.setYRot(lacet + 90);
        monde.tick(1);
        assertEquals(8.25f, engin.getYRot() - lacet, 1e-3);
    }

    @Test
    void cabrageEtPousseeNeViennentQuAvecMoteurEnMarcheEtMecaniqueSaine() {
        VehicleEntity trail = monde.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 0.5);
        // canJump stays false until there is a rider, fuel and ignition. A flat front tyre turns
        // it off until rustiner is called.
        assertFalse(trail.canJump());
        monde.tick(2);
        monde.clicEntite(trail);
        trail.ajouter(1000, true);
        assertFalse(trail.canJump());
        trail.basculerContact();
        assertTrue(trail.canJump());
        trail.mecanique().pneus().creverPourEssai(trail, Pneus.AVANT);
        monde.tick(1);
        assertFalse(trail.canJump());
        trail.mecanique().pneus().rustiner();
        monde.tick(1);
        assertTrue(trail.canJump());

        // A half jump without throttle gives cabrage 19 after nineteen ticks and 0 twelve ticks
        // later. With throttle and a full jump it passes 35, then falls to 0 seventeen ticks after
        // the throttle is released.
        monde.sauter(50);
        monde.tick(19);
        assertEquals(19f, trail.cabrage(), 1e-4);
        monde.tick(12);
        assertEquals(0f, trail.cabrage());
        monde.touches(1, 0, false);
        monde.sauter(100);
        monde.tick(40);
        assertTrue(trail.cabrage() > 35f);
        monde.touches(0, 0, false);
        monde.tick(17);
        assertEquals(0f, trail.cabrage());

        monde.joueur.stopRiding();
        VehicleEntity police = enSelle(Vehicles.POLICE.get(), 10.5);
        monde.sauter(100);
        // The police push of 0.5 is still there after 36 ticks and gone by 40; cutting the
        // ignition during a new push stops it at once.
        monde.tick(36);
        assertEquals(0.5f, police.poussee());
        monde.tick(4);
        assertEquals(0f, police.poussee());
        monde.sauter(100);
        monde.tick(1);
        police.basculerContact();
        monde.tick(1);
        assertEquals(0f, police.poussee());
    }

    @Test
    void leMenuRefuseContactSansEssenceEtGyrophareHorsPoliceEtSeFermeSansEngin() {
        VehicleEntity trail = monde.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 0.5);
        monde.tick(1);
        monde.touches(0, 0, true);
        monde.clicEntite(trail);
        // The ignition is refused with an empty tank, and one unit of fuel is enough to start.
        menu().clickMenuButton(monde.joueur, VehicleMenu.CONTACT);
        assertFalse(trail.contact());
        trail.ajouter(1, true);
        assertTrue(menu().clickMenuButton(monde.joueur, VehicleMenu.CONTACT) && trail.contact());
        // The beacon button is refused on the trail bike.
        assertFalse(menu().clickMenuButton(monde.joueur, VehicleMenu.GYROPHARE) || trail.gyrophare());

        trail.discard();
        monde.tick(1);
        // Discarding the bike closes its menu, and the player's own inventory menu takes its
        // place.
        assertSame(monde.joueur.inventoryMenu, monde.joueur.containerMenu);
    }

    @Test
    void leMajClicRangeCleBidonEtCoffreEtRendAuSacParLaFin() {
        VehicleEntity engin = monde.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 0.5);
        monde.tick(1);
        monde.touches(0, 0, true);
        monde.clicEntite(engin);
        // Shift-clicking the key slot sends the key to hotbar slot 8. Shift-clicks from the bag
        // then route rustines to chest slot 0, the first lava bucket to the can slot, the second
        // to chest slot 1, and the key back to its slot.
        menu().clicked(VehicleMenu.CASE_CLE, 0, ClickType.QUICK_MOVE, monde.joueur);
        assertTrue(monde.joueur.getInventory().getItem(8).is(Garage.CLE.get()));
        majClic(9, new ItemStack(Garage.RUSTINE.get(), 4));
        majClic(10, new ItemStack(Items.LAVA_BUCKET));
        majClic(11, new ItemStack(Items.LAVA_BUCKET));
        menu().clicked(sac(8), 0, ClickType.QUICK_MOVE, monde.joueur);
        assertTrue(engin.mecanique().aSaCle() && engin.bidon().getItem(0).is(Items.LAVA_BUCKET));
        assertEquals(4, engin.coffre().getItem(0).getCount());
        assertTrue(engin.coffre().getItem(1).is(Items.LAVA_BUCKET));

        monde.joueur.getInventory().setItem(12, new ItemStack(Garage.RUSTINE.get()));
        menu().clicked(sac(12), 0, ClickType.PICKUP, monde.joueur);
        menu().clicked(VehicleMenu.CASE_CLE, 0, ClickType.PICKUP, monde.joueur);
        menu().clicked(VehicleMenu.CASE_BIDON, 0, ClickType.PICKUP, monde.joueur);
        // The key and can slots refuse a rustine picked up by hand, so the carried stack is
        // unchanged.
        assertTrue(menu().getCarried().is(Garage.RUSTINE.get()));
        menu().setCarried(ItemStack.EMPTY);

        // Shift-clicking from the chest returns stacks to the bag from its end, so the four
        // rustines land in hotbar slot 8.
        menu().clicked(VehicleMenu.PREMIERE_DU_COFFRE, 0, ClickType.QUICK_MOVE, monde.joueur);
        assertTrue(engin.coffre().getItem(0).isEmpty());
        assertEquals(4, monde.joueur.getInventory().getItem(8).getCount());
    }

    @Test
    void lesDegatsQuiNeTouchentPasLEnginEtCeuxQuiPortent() {
        VehicleEntity engin = monde.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 0.5);
        DamageSources sources = monde.niveau.damageSources();
        for (var genre : List.of(DamageTypes.DROWN, DamageTypes.IN_WALL, DamageTypes.CRAMMING, DamageTypes.CACTUS,
                DamageTypes.SWEET_BERRY_BUSH, DamageTypes.FREEZE, DamageTypes.HOT_FLOOR, DamageTypes.FLY_INTO_WALL)) {
            // Each of these environmental damage types is ignored and reports false.
            assertFalse(engin.hurt(sources.source(genre), 10), genre.toString());
        }
        monde.clicEntite(engin);
        // The rider's own attack is refused and leaves health at 80.
        assertFalse(engin.hurt(sources.playerAttack(monde.joueur), 10));
        assertEquals(80f, engin.getHealth());
        monde.joueur.stopRiding();
        assertTrue(engin.hurt(sources.playerAttack(monde.joueur), 5));
        // Worked number: 5 damage against 10 armour and no toughness, under the vanilla formula,
        // gives max(10/5, 10 − 4·5/8) = 7.5. So 5 × (1 − 7.5/25) = 3.5 is taken, leaving 76.5.
        assertEquals(76.5f, engin.getHealth());
        assertTrue(engin.isAlive());
    }

    @Test
    void chaqueCleSauveeSeRelitALIdentique() {
        monde.niveau.setDayTime(18000);
        VehicleEntity engin = enSelle(Vehicles.POLICE.get(), 0.5);
        monde.tick(40);
        engin.basculerGyrophare();
        engin.changerLivree(2);
        engin.changerPot(1);
        engin.bidon().setItem(0, new ItemStack(Items.LAVA_BUCKET));
        engin.coffre().setItem(0, new ItemStack(Garage.RUSTINE.get(), 7));
        engin.mecanique().userJusqua(12);
        engin.mecanique().pneus().creverPourEssai(engin, Pneus.ARRIERE);
        CompoundTag reglages = new CompoundTag();
        reglages.putString("kit", "flammes");
        engin.changerTuning(reglages);
        // The setters above give non-default values, so the save below carries real data under
        // each listed key.
        engin.hurt(monde.niveau.damageSources().generic(), 20);
        monde.tick(1);
        CompoundTag balise = new CompoundTag();
        engin.save(balise);
        for (String cle : List.of("Health", "Carburant", "AVerser", "Contact", "Gyrophare", "Livree", "Pot", "Bidon", "Coffre", "Lumieres", "Garage", "Tuning")) {
            assertTrue(balise.contains(cle), cle);
        }

        VehicleEntity relu = Vehicles.POLICE.get().create(monde.niveau);
        relu.load(balise);
        CompoundTag encore = new CompoundTag();
        relu.save(encore);
        // Loading and then saving yields an equal tag, so every saved key is read back in full.
        assertEquals(balise, encore);
        // The reloaded bike is added before the original is discarded; after one tick its
        // ignition, beacon, key, flat tyre, hours and chest must match.
        monde.niveau.addFreshEntity(relu);
        engin.discard();
        monde.tick(1);
        assertTrue(relu.contact() && relu.gyrophare() && relu.mecanique().aSaCle() && relu.mecanique().pneuCreve(Pneus.ARRIERE));
        assertEquals(12, relu.mecanique().heures());
        assertEquals(7, relu.coffre().getItem(0).getCount());
        relu.discard();
        // Once the reloaded bike is discarded, no light blocks remain in the scanned area.
        assertEquals(0, lumieres());
    }
}
