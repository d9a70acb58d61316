/*
 * Tests the assembly stand from the recipes the mod generates through to the spawn egg it hands
 * out, then its individual rules. The recipe list, placement, the client screen, part placement
 * and removal, saving and reloading, breaking, model requests, part acceptance and recipe decoding
 * are each checked in their own test. Every test opens a fresh Monde. The helpers poser, tenir and
 * clic all work on the fixed position OU, so poser must run before any click aimed at the stand.
 */
package com.evvalia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.Pieces;
import com.evvalia.Vehicles;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.client.BatiMontageScreen;
import com.evvalia.recette.MontageRecipe;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.usure.Garage;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import hote.Monde;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Le bâti de montage, de la recette à l'œuf ; puis ses règles. */
class BatiMontageTest {
    /**
     * Stand position: poser clicks the top face of the block below it, and every later click,
     * break or block-entity lookup targets this same position.
     */
    private static final BlockPos OU = new BlockPos(0, 64, 2);

    /**
     * Resolves a path in the mod namespace to its registered item; nom does the reverse, so parts,
     * results and drops are compared by their path strings.
     */
    private static Item piece(String nom) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, nom));
    }

    private static String nom(Item objet) {
        return BuiltInRegistries.ITEM.getKey(objet).getPath();
    }

    /** Le joueur, tourné au nord, pose le bâti sur le sol devant lui. */
    private static BatiMontageBlockEntity poser(Monde m) {
        // The yaw is fixed before placing so the stand's FACING is always the same; the screen
        // test expects EAST for this yaw.
        m.joueur.setYRot(180.0F);
        tenir(m, new ItemStack(Vehicles.BATI_OBJET.get()));
        m.clicBloc(OU.below(), Direction.UP);
        return (BatiMontageBlockEntity) m.niveau.getBlockEntity(OU);
    }

    private static void tenir(Monde m, ItemStack pile) {
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, pile);
    }

    private static void clic(Monde m, String nom) {
        tenir(m, new ItemStack(piece(nom)));
        m.clicBloc(OU, Direction.UP);
    }

    @Test
    void lesNeufRecettesSuiventLeCatalogue() {
        // The expected ids are the catalogue's engine keys sorted alphabetically and prefixed with
        // the mod id, so the recipe order is alphabetical by engine name.
        List<RecipeHolder<MontageRecipe>> plans = BatiMontageBlockEntity.montages(Monde.ouvrir().niveau);
        assertEquals(Pieces.PAR_ENGIN.keySet().stream().sorted().map(e -> Vehicles.MODID + ":" + e).toList(),
                plans.stream().map(h -> h.id().toString()).toList());
        for (RecipeHolder<MontageRecipe> plan : plans) {
            String engin = plan.id().getPath();
            // Each result item maps back through PiecesStyle.PREFIXES to the recipe's own path;
            // the steps follow the catalogue order, and each step's model is block/ followed by
            // the part name.
            assertEquals(engin, PiecesStyle.PREFIXES.get(nom(plan.value().resultat().getItem())));
            assertEquals(Pieces.PAR_ENGIN.get(engin), plan.value().etapes().stream().map(e -> nom(e.piece())).toList());
            plan.value().etapes().forEach(e -> assertEquals("block/" + nom(e.piece()), e.modele().getPath()));
        }
        // Index 8 is the last plan in sorted order; later tests use rank 8 to mean the scoot2
        // plan.
        assertEquals("scoot2", nom(plans.get(8).value().resultat().getItem()));
    }

    @Test
    void leBatiSePoseEtSonEcranChoisitOublieEtDefileLesPlans() {
        Monde m = Monde.ouvrirAvecClient();
        BatiMontageBlockEntity bati = poser(m);
        assertEquals(Direction.EAST, bati.getBlockState().getValue(BatiMontageBlock.FACING));
        tenir(m, ItemStack.EMPTY);
        m.clicBloc(OU, Direction.UP);
        m.client.recevoir();
        BatiMontageScreen ecran = (BatiMontageScreen) m.client.jeu.screen;
        BatiMontageBlockEntity vu = (BatiMontageBlockEntity) m.client.niveau.getBlockEntity(OU);
        List<RecipeHolder<MontageRecipe>> plans = BatiMontageBlockEntity.montages(m.niveau);
        // This point lies on the first row of the list, so the tooltip shows the first plan's
        // result name.
        GuiGraphics dessin = m.client.dessinerEcran(ecran.getGuiLeft() + 20, ecran.getGuiTop() + 29);
        assertEquals(plans.get(0).value().resultat().getHoverName().getString(), dessin.infobulle.get(0));
        // La ligne montre le nom de l'engin, « Trail Adventure », coupé à 76 pixels.
        assertTrue(dessin.textes.contains("Trail Advent"), dessin.textes.toString());
        // Clicking a row selects that plan on the server, and the client copy follows; clicking
        // the same row again clears the choice to -1.
        ligne(m, 1);
        assertEquals(1, bati.rangChoisi());
        assertEquals(1, vu.rangChoisi());
        ligne(m, 1);
        assertEquals(-1, bati.rangChoisi());
        // La molette fait défiler la liste de 9 plans sur 6 lignes, trois crans au plus.
        for (int i = 0; i < 4; i++) ecran.mouseScrolled(ecran.getGuiLeft() + 20, ecran.getGuiTop() + 30, 0, -1);
        ligne(m, 5);
        assertEquals("scoot2", nom(bati.montage().resultat().getItem()));
        clic(m, "scooter50_cadre");
        // One tick lets the client copy of the stand receive the new step.
        m.tick(1);
        assertEquals(1, vu.etape());
        // Row 0 now shows another plan, but the choice stays 8 because the plan has been started.
        ligne(m, 0);
        assertEquals(8, bati.rangChoisi());
    }

    /**
     * Clicks the row at y = 29 + 18 × rank, for example 65 for rank 2, then delivers the server's
     * reply to the client.
     */
    private static void ligne(Monde m, int rang) {
        m.client.cliquer(20, 29 + 18 * rang, 0);
        m.client.recevoir();
    }

    @Test
    void piecesPoseesRefuseesRenduesPuisLOeufAvecUsureEtPneus() {
        Monde m = Monde.ouvrir();
        BatiMontageBlockEntity bati = poser(m);
        // Places every quad part in catalogue order, with engine wear 37 and a tyre value of 5 set
        // on the rear wheel; each accepted stack is consumed entirely from the hand.
        for (String nom : Pieces.PAR_ENGIN.get("quad")) {
            ItemStack pile = new ItemStack(piece(nom));
            if (nom.endsWith("_moteur")) pile.set(Garage.USURE_MOTEUR.get(), 37);
            if (nom.endsWith("_roue_arriere")) pile.set(Garage.PNEU.get(), 5);
            tenir(m, pile);
            m.clicBloc(OU, Direction.UP);
            assertTrue(pile.isEmpty());
            // After two parts, a part from another plan is refused: it stays in the hand, a bass
            // note plays and the step does not move.
            if (bati.etape() == 2) {
                clic(m, "scooter50_selle");
                assertFalse(m.joueur.getMainHandItem().isEmpty());
                assertEquals(SoundEvents.NOTE_BLOCK_BASS.value(), m.niveau.sons.get(m.niveau.sons.size() - 1));
                assertEquals(2, bati.etape());
                tenir(m, ItemStack.EMPTY);
                // Clicking with an empty hand while touches(0, 0, true) is held takes the last
                // part back into the hand; the next click puts it back before the loop goes on.
                m.touches(0, 0, true);
                m.clicBloc(OU, Direction.UP);
                m.touches(0, 0, false);
                assertEquals("quad_bras_oscillant", nom(m.joueur.getMainHandItem().getItem()));
                m.clicBloc(OU, Direction.UP);
            }
        }
        assertEquals(SoundEvents.PLAYER_LEVELUP, m.niveau.sons.get(m.niveau.sons.size() - 1));
        // The count covers every accepted placement, including the part that was put back.
        assertEquals(11, m.niveau.sons.stream().filter(s -> s == SoundEvents.SMITHING_TABLE_USE).count());

        // Sauvé, rechargé dans une autre partie : le bâti fini donne l'œuf au clic simple.
        CompoundTag sauve = bati.saveWithoutMetadata(m.niveau.registryAccess());
        Monde autre = Monde.ouvrir();
        // The block state is set first so that a block entity exists to receive the saved tag.
        autre.niveau.setBlockAndUpdate(OU, bati.getBlockState());
        BatiMontageBlockEntity recharge = (BatiMontageBlockEntity) autre.niveau.getBlockEntity(OU);
        recharge.loadWithComponents(sauve, autre.niveau.registryAccess());
        assertTrue(recharge.fini());
        tenir(autre, ItemStack.EMPTY);
        autre.clicBloc(OU, Direction.UP);
        ItemStack oeuf = autre.joueur.getMainHandItem();
        assertEquals("quad", nom(oeuf.getItem()));
        CompoundTag garage = oeuf.get(DataComponents.ENTITY_DATA).copyTag().getCompound("Garage");
        assertEquals(37, garage.getInt("UsureMoteur"));
        assertEquals(34, garage.getInt("Pneus"));
        // Handing out the egg resets the stand to step 0.
        assertEquals(0, recharge.etape());
    }

    @Test
    void casserLeBatiLacheSesPiecesEtLeBati() {
        Monde m = Monde.ouvrir();
        poser(m);
        clic(m, "police_cadre");
        clic(m, "police_bras_oscillant");
        m.casser(OU);
        // Breaking drops each placed part and the stand item itself, in the order listed here.
        assertEquals(List.of("police_bras_oscillant", "police_cadre", "bati_de_montage"), m.niveau
                .getEntitiesOfClass(ItemEntity.class, new AABB(OU).inflate(2)).stream().map(e -> nom(e.getItem().getItem())).toList());
    }

    @Test
    void leRenduMontreLesPiecesPoseesEtLeFantomeDeLaSuivante() {
        Monde m = Monde.ouvrirAvecClient();
        poser(m);
        // Records every model the renderer asks for, so one cleared frame shows exactly which
        // meshes the stand draws.
        List<ModelResourceLocation> demandes = m.client.jeu.getModelManager().demandes;
        tenir(m, new ItemStack(piece("quad_cadre")));
        m.tick(1);
        demandes.clear();
        m.client.image(1.0F);
        // Before anything is placed, holding the frame requests only its ghost.
        assertEquals(List.of(modele("quad_cadre")), demandes);
        m.clicBloc(OU, Direction.UP);
        clic(m, "quad_bras_oscillant");
        m.tick(1);
        demandes.clear();
        m.client.image(1.0F);
        // With frame and arm placed, both are drawn and the next part in the plan, the engine,
        // appears as the ghost; every requested model must also be among those registered as
        // additional models.
        assertEquals(List.of(modele("quad_cadre"), modele("quad_bras_oscillant"), modele("quad_moteur")), demandes);
        assertTrue(m.client.jeu.getModelManager().additionnels.containsAll(demandes));
    }

    private static ModelResourceLocation modele(String piece) {
        return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, "block/" + piece));
    }

    @Test
    void accepteSelonLePlanEtDesequilibre() {
        Monde m = Monde.ouvrir();
        BatiMontageBlockEntity bati = poser(m);
        // Sans plan : la première pièce de n'importe quel plan, rien d'autre.
        assertTrue(bati.accepte(new ItemStack(piece("quad_cadre"))));
        assertFalse(bati.accepte(new ItemStack(piece("quad_moteur"))));
        assertFalse(bati.accepte(ItemStack.EMPTY));
        // Choosing rank 8 restricts acceptance to the first part of the scoot2 plan.
        bati.choisir(8);
        assertFalse(bati.accepte(new ItemStack(piece("quad_cadre"))));
        ItemStack cadre = new ItemStack(piece("scooter50_cadre"));
        assertTrue(bati.accepte(cadre));

        // Registers the desequilibre component under another namespace: a value of 0 still passes,
        // while 3 gets the part refused.
        DataComponentType<Integer> desequilibre = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                ResourceLocation.fromNamespaceAndPath("moreindustry_workshop", "desequilibre"),
                DataComponentType.<Integer>builder().persistent(Codec.INT).build());
        cadre.set(desequilibre, 0);
        assertTrue(bati.accepte(cadre));
        cadre.set(desequilibre, 3);
        assertFalse(bati.accepte(cadre));
    }

    @Test
    void unPlanCommenceNeSeChoisitNiNOublie() {
        Monde m = Monde.ouvrir();
        BatiMontageBlockEntity bati = poser(m);
        clic(m, "quad_cadre");
        // Placing quad_cadre with no plan chosen selects the quad plan by itself, at its rank 6 in
        // the sorted list, and that choice can then be neither changed nor cleared.
        assertEquals(6, bati.rangChoisi());
        bati.choisir(0);
        bati.oublier();
        assertEquals(6, bati.rangChoisi());
    }

    @Test
    void demonterAuDelaDeLaListe() {
        Monde m = Monde.ouvrir();
        BatiMontageBlockEntity bati = poser(m);
        // Plus d'étapes que de pièces gardées : le plan donne les manquantes.
        bati.loadWithComponents(etat(m, 2), m.niveau.registryAccess());
        // At step 2 with no stored parts, the plan supplies the arm and then the frame, and then
        // nothing more.
        assertEquals("quad_bras_oscillant", nom(bati.demonter().getItem()));
        assertEquals("quad_cadre", nom(bati.demonter().getItem()));
        assertTrue(bati.demonter().isEmpty());
        // Plus de pièces gardées que d'étapes : la dernière revient, les autres en trop sont écartées.
        bati.loadWithComponents(etat(m, 1, "quad_cadre", "quad_moteur"), m.niveau.registryAccess());
        // At step 1 with two stored parts, only the last one comes back; the step drops to 0 and
        // the surplus part is not returned.
        assertEquals("quad_moteur", nom(bati.demonter().getItem()));
        assertEquals(0, bati.etape());
        assertTrue(bati.demonter().isEmpty());
    }

    /**
     * Builds a saved stand tag by hand with the keys etape, posees and montage, always on the quad
     * plan, listing the given parts in order.
     */
    private static CompoundTag etat(Monde m, int etape, String... posees) {
        CompoundTag etiquette = new CompoundTag();
        ListTag liste = new ListTag();
        for (String nom : posees) liste.add(new ItemStack(piece(nom)).save(m.niveau.registryAccess()));
        etiquette.putInt("etape", etape);
        etiquette.put("posees", liste);
        etiquette.putString("montage", Vehicles.MODID + ":quad");
        return etiquette;
    }

    @Test
    void uneRecetteIlliblePasseEnErreur() {
        // One valid step, then three faulty ones: an unknown item, a model that is not a valid
        // resource location because of its spaces and capitals, and a step with no modele.
        String bonne = "{\"item\":\"moretransport_bike:quad_cadre\",\"modele\":\"moretransport_bike:block/quad_cadre\"}";
        String[] fautives = {
            bonne.replace("\"item\":\"moretransport_bike:quad_cadre\"", "\"item\":\"moretransport_bike:inconnue\""),
            bonne.replace("moretransport_bike:block/quad_cadre", "Pas Un Nom"),
            "{\"item\":\"moretransport_bike:quad_cadre\"}"};
        // Template for a whole recipe, with the steps array filled in through %s; a result naming
        // an unknown item must also fail to decode.
        String recette = "{\"result\":{\"id\":\"moretransport_bike:quad\"},\"etapes\":[%s]}";
        assertTrue(MontageRecipe.CODEC.decode(JsonParser.parseString(recette.formatted(bonne)).getAsJsonObject()).isSuccess());
        for (String etape : fautives)
            assertFalse(MontageRecipe.CODEC.decode(JsonParser.parseString(recette.formatted(etape)).getAsJsonObject()).isSuccess());
        assertFalse(MontageRecipe.CODEC.decode(JsonParser.parseString(
                recette.formatted(bonne).replace("moretransport_bike:quad\"", "moretransport_bike:rien\"")).getAsJsonObject()).isSuccess());
    }
}
