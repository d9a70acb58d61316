/*
 * Drives the tuning features end to end in a simulated world with a client, then checks the pure
 * rules beneath them. The flow runs like this: a cabin is placed and stocked with dyes, a trail1
 * parks in it, the paint or style screen is clicked, the server charges the cabin, and the
 * resulting Tuning is read back from both the server and client entities. A static block installs
 * a hand-built three-face chassis model so that rendering has texture coordinates to composite.
 * Helpers render the client entity while recording each requested render type, and read pixels
 * back from the composed texture. The rule tests cover serialisation, dye mixing, cost splitting,
 * all-or-nothing payment and button numbering.
 */
package com.evvalia.tuning;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.Vehicles;
import com.evvalia.client.VehiclesClient;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.garage.Machines;
import com.evvalia.garage.PontElevateurBlockEntity;
import com.evvalia.tuning.Tuning.Couche;
import com.evvalia.tuning.Tuning.Finition;
import com.evvalia.tuning.client.PeintureScreen;
import com.evvalia.tuning.client.TuningScreen;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import hote.Monde;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** L'atelier de peinture, les pièces de style, les commandes d'essai et la peinture sur le modèle, joués depuis le
 *  démarrage ; puis les règles sur lesquelles ils reposent. */
class TuningTest {
    /**
     * The cabin core produced by placing a cabin on ground block (0, 63, 4) facing the default
     * direction; every cabin helper and stock read addresses it.
     */
    private static final BlockPos COEUR = new BlockPos(0, 64, 5);
    /**
     * Dye colour ids double as cabin slot indices and as indices into stock and cost arrays of
     * length 16.
     */
    private static final int ROUGE = DyeColor.RED.getId(), BLEU = DyeColor.BLUE.getId(), BLANC = DyeColor.WHITE.getId();

    static {
        // L'art manque : le châssis du trail1 tricolore reçoit trois faces posées sur sa livrée, tour à tour dans la caisse
        // (rangées 0 à 7) et les flancs (rangées 8 à 15).
        ResourceLocation nom = ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, "block/trail1/tricolore");
        // Each face is built from four vertices of eight ints each. Int 0 holds x and int 1 holds
        // y, as raw float bits; ints 4 and 5 hold the atlas u and v.
        TextureAtlasSprite sprite = new TextureAtlasSprite(nom, new SpriteContents(nom), 0.5F, 0.75F, 0F, 0.25F);
        List<BakedQuad> faces = new ArrayList<>();
        // The three v offsets place faces one and three in the same texture rows and face two in
        // the other band; the last rendering test relies on this alternation.
        for (float haut : new float[] {0F, 0.07F, 0F}) {
            int[] sommets = new int[32];
            for (int k = 0; k < 4; k++) {
                // k & 1 and k >> 1 give the corners (0,0), (1,0), (0,1) and (1,1), and the same
                // bits offset u and v by 0.05 within the sprite.
                sommets[k * 8] = Float.floatToRawIntBits(k & 1);
                sommets[k * 8 + 1] = Float.floatToRawIntBits(k >> 1);
                sommets[k * 8 + 4] = Float.floatToRawIntBits(sprite.getU((k & 1) * 0.05F));
                sommets[k * 8 + 5] = Float.floatToRawIntBits(sprite.getV(haut + (k >> 1) * 0.05F));
            }
            faces.add(new BakedQuad(sommets, -1, Direction.UP, sprite, true));
        }
        // The model stub ignores state, side, random source, data and render type, and always
        // returns the three faces.
        Minecraft.getInstance().getModelManager().modeles.put(VehiclesClient.piece("trail1_chassis_tricolore", false),
                (etat, cote, hasard, donnees, type) -> faces);
    }

    private static ItemStack colorant(DyeColor c, int n) {
        return new ItemStack(DyeItem.byColor(c), n);
    }

    private static Item piece(String nom) {
        return PiecesStyle.OBJETS.get(nom).get();
    }

    /** Le joueur pose une cabine devant lui (cœur en COEUR), on y verse ces colorants, un trail1 s'y gare. */
    private static VehicleEntity enCabine(Monde m, ItemStack... colorants) {
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Machines.CABINE_OBJET.get()));
        m.clicBloc(new BlockPos(0, 63, 4), Direction.UP);
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        verser(m, colorants);
        VehicleEntity e = m.apparaitre(Vehicles.TRAIL1.get(), 0.5, 64, 5.5);
        m.tick(1);
        return e;
    }

    private static void verser(Monde m, ItemStack... colorants) {
        // Each stack goes into the slot numbered by its dye colour id, without simulation.
        for (ItemStack c : colorants) Cabine.colorants(m.niveau, COEUR).insertItem(DyeColor.getColor(c).getId(), c, false);
    }

    /** Un clic sur le bouton de l'écran ouvert dont le coin est en (x, y) du panneau. */
    private static void clic(Monde m, int x, int y) {
        // The offset of 2 lands inside the button rather than on its edge. The click must be
        // consumed by the screen, and the tick lets the server process the resulting button id.
        assertTrue(m.client.cliquer(x + 2, y + 2, 0));
        m.tick(1);
    }

    /** L'engin tel que le client le dessine (ce que la prochaine image montrera) : les types de rendu pris, par nom. */
    private static List<String> dessin(Monde m, VehicleEntity e) {
        List<String> types = new ArrayList<>();
        // Renders the client's copy of the entity, not the server's, with a buffer source that
        // records every render type requested, in order.
        m.client.jeu.getEntityRenderDispatcher().render(m.client.niveau.getEntity(e.getId()), 0, 0, 0, 0, 1, new PoseStack(),
                type -> {
                    String demande = type.toString();
                    types.add(demande);
                    // Comme les tampons du jeu : demander un autre type clôt le lot d'avant, où plus rien ne s'écrit.
                    return new VertexConsumer() {
                        @Override
                        public VertexConsumer addVertex(float x, float y, float z) {
                            // Fails if vertices are written to any type other than the one
                            // requested most recently.
                            assertEquals(demande, types.get(types.size() - 1));
                            return this;
                        }
                    };
                }, LightTexture.FULL_BRIGHT);
        return types;
    }

    /** Le pixel (x, y), en 0xRRGGBB, de la texture composée par laquelle ce dessin est passé. */
    private static int pixel(List<String> dessin, int x, int y) {
        // The first requested type whose name has this prefix carries the composed texture id
        // after the first space; orElseThrow fails the test when no tuned texture was used.
        String type = dessin.stream().filter(t -> t.startsWith("moretransport_bike_tuning ")).findFirst().orElseThrow();
        DynamicTexture t = (DynamicTexture) Minecraft.getInstance().getTextureManager()
                .getTexture(ResourceLocation.parse(type.substring(type.indexOf(' ') + 1)));
        int abgr = t.getPixels().getPixelRGBA(x, y);
        // getPixelRGBA returns ABGR, so red and blue are swapped to give 0xRRGGBB. For example,
        // 0xFF204080 becomes 0x804020.
        return (abgr & 0xFF) << 16 | abgr & 0xFF00 | abgr >> 16 & 0xFF;
    }

    private static ModelResourceLocation style(String selle) {
        return ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, "entity/trail1_style_selle_" + selle));
    }

    private static int[] stock(Monde m) {
        // Counts per dye colour id, read from the cabin at COEUR.
        return Cabine.stock(m.niveau, COEUR);
    }

    private static String dernierMessage(Monde m) {
        return m.joueur.messages.get(m.joueur.messages.size() - 1).getString();
    }

    @Test
    void lAtelierDePeintureMelangePaieDeLaCabineEtPeintLEngin() {
        Monde m = Monde.ouvrirAvecClient();
        VehicleEntity e = enCabine(m, colorant(DyeColor.RED, 10), colorant(DyeColor.BLUE, 4));
        m.clicEntite(e);
        m.client.recevoir();
        assertInstanceOf(PeintureMenu.class, m.joueur.containerMenu);
        assertInstanceOf(PeintureScreen.class, m.client.jeu.screen);

        // Rouge et bleu au mélange : l'aperçu montre déjà la caisse de cette couleur, avant tout paiement.
        assertFalse(dessin(m, e).stream().anyMatch(t -> t.startsWith("moretransport_bike_tuning")));
        clic(m, 258, 116);
        clic(m, 210, 116);
        // The preview already shows the mixed colour, and the entity's stored Tuning is still the
        // original.
        assertEquals(0xAD5398, pixel(dessin(m, e), 3, 3));
        assertEquals(Tuning.ORIGINE, Tuning.de(e));

        // Mat, film camouflage, les feux cochés en plus des quatre zones de carrosserie : 5 flacons de chaque, il manque du bleu.
        clic(m, 228, 160);
        clic(m, 162, 216);
        clic(m, 228, 72);
        // Four body zones plus the lights at one flask each of red and blue: 5 + 5 = 10. Blue is
        // only 4, so the order is refused, and the stock stays untouched.
        assertTrue(m.client.dessinerEcran(-1, -1).textes.contains("Peindre (10)"));
        clic(m, 162, 248);
        assertEquals("Pas assez de colorants dans la cabine.", dernierMessage(m));
        assertEquals(10, stock(m)[ROUGE]);
        assertEquals(4, stock(m)[BLEU]);

        // Les flancs décochés : 4 de chaque, payés ; la couche va aux zones cochées et aux feux, chez le serveur et le client.
        clic(m, 228, 16);
        clic(m, 162, 248);
        // Unticking one zone leaves four targets: red goes from 10 to 6, and blue from 4 to 0.
        assertEquals(6, stock(m)[ROUGE]);
        assertEquals(0, stock(m)[BLEU]);
        Tuning t = Tuning.de(e);
        Couche c = new Couche(0xAD5398, Finition.MAT, "camouflage");
        // Only three body keys appear; the fourth paid target is the lights, stored as the trim
        // colour.
        assertEquals(Map.of("caisse", c, "garde", c, "cadre", c), t.peinture());
        assertEquals(new Tuning.Habillage("", 0xAD5398, -1), t.habillage());
        // The client entity must hold an equal Tuning, so the change was synced.
        assertEquals(t, Tuning.de((VehicleEntity) m.client.niveau.getEntity(e.getId())));

        // Un kit coûte 4 flacons ; ORIGINE retire peinture et kit sans rien coûter.
        clic(m, 9 + m.client.jeu.font.width("Aucun") + 8, 204);
        assertEquals("course", Tuning.de(e).habillage().kit());
        // The kit takes 4 from red, the only colour left: 6 → 2.
        assertEquals(2, stock(m)[ROUGE]);
        clic(m, 228, 248);
        assertEquals(Tuning.ORIGINE, Tuning.de(e));
        assertEquals(2, stock(m)[ROUGE]);

        // Une livrée coûte 6 flacons : refusée avec 2, posée avec 12.
        int rougeNoir = 9 + m.client.jeu.font.width("Tricolore") + 8;
        clic(m, rougeNoir, 246);
        assertEquals(0, e.livree());
        verser(m, colorant(DyeColor.WHITE, 10));
        // With 2 red the 6-flask livery is refused; once 10 white are added, the livery is
        // applied, and all 6 flasks come from white (10 → 4).
        clic(m, rougeNoir, 246);
        assertEquals(1, e.livree());
        assertEquals(4, stock(m)[BLANC]);

        // Sans courant (l'atelier d'un autre mod chargé), la cabine n'est plus prête : rien ne se peint.
        ModList.get().ajouter("moreindustry_workshop");
        try {
            // A tick lets the cabin re-evaluate its readiness under the energy requirement before
            // the paint click.
            m.tick(1);
            clic(m, 162, 248);
            assertEquals("La cabine n'a pas assez de courant.", dernierMessage(m));
            assertTrue(m.client.dessinerEcran(-1, -1).textes.contains("La cabine n'a pas de courant."));
            assertEquals(Tuning.ORIGINE, Tuning.de(e));
        } finally {
            ModList.get().retirer("moreindustry_workshop");
        }
    }

    @Test
    void auGarageLeBoutonStyleEchangeLesPiecesDeLInventaire() {
        Monde m = Monde.ouvrirAvecClient();
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Machines.PONT_OBJET.get()));
        m.clicBloc(new BlockPos(5, 63, 0), Direction.UP);
        m.joueur.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        VehicleEntity e = m.apparaitre(Vehicles.TRAIL1.get(), 5.5, 64.4, 0.5);
        m.joueur.moveTo(5.5, 64, 2.5, 0, 0);
        m.clicBloc(new BlockPos(5, 64, 0), Direction.UP);
        // Waits out the lift's full movement so the vehicle is raised before it is clicked.
        m.tick(PontElevateurBlockEntity.DUREE + 1);
        m.clicEntite(e);
        m.client.recevoir();
        m.client.cliquer(125, 5, 0);
        m.tick(1);
        assertInstanceOf(TuningMenu.class, m.joueur.containerMenu);
        assertInstanceOf(TuningScreen.class, m.client.jeu.screen);

        // Vignettes : selle (origine, rallye, confort) en y 29, guidon en y 70.
        m.joueur.getInventory().add(new ItemStack(piece("adventure_selle_rallye")));
        m.joueur.getInventory().add(new ItemStack(piece("adventure_selle_confort")));
        clic(m, 201, 29);
        assertEquals("rallye", Tuning.de(e).piece("selle"));
        // Fitting a piece consumes it from the inventory.
        assertEquals(0, m.joueur.getInventory().countItem(piece("adventure_selle_rallye")));
        ModelResourceLocation rallye = style("rallye"), confort = style("confort");
        m.client.jeu.getModelManager().demandes.clear();
        dessin(m, e);
        assertTrue(m.client.jeu.getModelManager().demandes.contains(rallye));

        // Survoler la vignette confort l'essaie sur le modèle.
        AbstractContainerScreen<?> ecran = (AbstractContainerScreen<?>) m.client.jeu.screen;
        // Only hovering, at the confort thumbnail's screen position; no click is sent.
        m.client.dessinerEcran(ecran.getGuiLeft() + 242, ecran.getGuiTop() + 31);
        m.client.jeu.getModelManager().demandes.clear();
        dessin(m, e);
        assertTrue(m.client.jeu.getModelManager().demandes.contains(confort));
        assertFalse(m.client.jeu.getModelManager().demandes.contains(rallye));

        clic(m, 240, 29);
        assertEquals("confort", Tuning.de(e).piece("selle"));
        // Swapping seats returns the previously fitted rallye piece to the inventory.
        assertEquals(1, m.joueur.getInventory().countItem(piece("adventure_selle_rallye")));

        // Une pièce qui manque est refusée ; l'inventaire plein, la pièce rendue tombe au sol.
        clic(m, 201, 70);
        assertEquals("Il vous manque la pièce : Guidon rallye (Adventure)", dernierMessage(m));
        assertEquals("origine", Tuning.de(e).piece("guidon"));
        // Adds ingots until add reports failure, which leaves the inventory full.
        while (m.joueur.getInventory().add(new ItemStack(Items.IRON_INGOT, 64))) {
        }
        clic(m, 162, 29);
        assertEquals("origine", Tuning.de(e).piece("selle"));
        // With no room left, the returned confort seat is dropped as an item entity near the
        // vehicle.
        assertEquals(piece("adventure_selle_confort"), m.niveau.getEntitiesOfClass(ItemEntity.class, e.getBoundingBox().inflate(8))
                .get(0).getItem().getItem());

        // En créatif, rien n'est pris ni rendu.
        m.joueur.setGameMode(GameType.CREATIVE);
        // In creative mode, the guidon is fitted even though the player holds no such piece.
        clic(m, 201, 70);
        assertEquals("rallye", Tuning.de(e).piece("guidon"));
    }

    @Test
    void lesCommandesDEssaiPeignentEtPosentSurLEnginVise() {
        Monde m = Monde.ouvrir();
        VehicleEntity proche = m.apparaitre(Vehicles.TRAIL1.get(), 3.5, 64, 0.5);
        VehicleEntity loin = m.apparaitre(Vehicles.TRAIL1.get(), 7.5, 64, 0.5);
        m.tick(1);
        // At the default permission level, the command tree rejects the literal.
        assertTrue(m.commande("moto essai origine").echecs.get(0).getString().startsWith("Incorrect argument"));
        m.joueur.permissions = 2;

        assertEquals("peinture tout : #1E8F3A mat", m.commande("moto essai peinture tout 1E8F3A mat").reussites.get(0).getString());
        Couche mat = new Couche(0x1E8F3A, Finition.MAT);
        // "tout" paints four body zones; only the first vehicle is affected, and the second stays
        // at its original state.
        assertEquals(Map.of("caisse", mat, "flancs", mat, "garde", mat, "cadre", mat), Tuning.de(proche).peinture());
        assertEquals(Tuning.ORIGINE, Tuning.de(loin));
        m.commande("moto essai peinture selle ff8000");
        // When no finish is given, BRILLANT is used.
        assertEquals(new Couche(0xFF8000, Finition.BRILLANT), Tuning.de(proche).peinture().get("selle"));
        // A leading # fails argument parsing itself, before the colour check runs.
        assertTrue(m.commande("moto essai peinture selle #1E8F3A").echecs.get(0).getString().startsWith("Invalid word"));
        assertEquals("Couleur attendue en RRGGBB, par exemple 1E8F3A.",
                m.commande("moto essai peinture selle vert").echecs.get(0).getString());
        assertEquals("Zone inconnue : toit", m.commande("moto essai peinture toit 123456").echecs.get(0).getString());

        assertEquals("piece bulle : haute", m.commande("moto essai piece bulle haute").reussites.get(0).getString());
        assertEquals("Piece inconnue pour cet engin : bulle rallye",
                m.commande("moto essai piece bulle rallye").echecs.get(0).getString());
        m.commande("moto essai origine");
        // The reset clears paint and trim but keeps the fitted bulle piece.
        assertEquals(new Tuning(Map.of(), Map.of("bulle", "haute"), Tuning.Habillage.ORIGINE), Tuning.de(proche));

        // En selle, c'est la monture qui est visée ; sans engin à huit blocs, un échec.
        m.clicEntite(loin);
        // Clicking the second vehicle mounts it, so the command targets the ridden vehicle rather
        // than a nearby one.
        m.commande("moto essai piece selle confort");
        assertEquals("confort", Tuning.de(loin).piece("selle"));
        m.joueur.stopRiding();
        m.joueur.moveTo(30.5, 64, 0.5, 0, 0);
        assertEquals("Aucun engin a moins de huit blocs.", m.commande("moto essai origine").echecs.get(0).getString());
    }

    @Test
    void laPeintureComposeLAtlasDuTrail1EtLeDessinPasseParLui() {
        Monde m = Monde.ouvrirAvecClient();
        VehicleEntity e = m.apparaitre(Vehicles.TRAIL1.get(), 3.5, 64, 0.5);
        m.joueur.permissions = 2;
        m.tick(1);
        // An unpainted vehicle renders without any composed texture.
        assertFalse(dessin(m, e).stream().anyMatch(t -> t.startsWith("moretransport_bike_tuning")));

        // Chaque finition : la caisse (0, 0), un texel à paillette, prend la couleur x grain de la finition (+ paillette
        // au métallisé) ; les zones non peintes gardent la livrée ; les finitions à reflets ont leur sphère.
        Map<String, Integer> attendu = Map.of("brillant", 0x804020, "mat", 0x73391C, "metallise", 0x884828, "nacre", 0x834120);
        attendu.forEach((finition, rgb) -> {
            m.commande("moto essai peinture caisse 804020 " + finition);
            m.tick(1);
            List<String> d = dessin(m, e);
            assertEquals(rgb, pixel(d, 0, 0), finition);
            // Row 8 lies in the sides band, which is unpainted here, so it keeps the livery's
            // pixel.
            assertEquals(0xE8E8E8, pixel(d, 0, 8), finition);
            assertEquals(!finition.equals("mat"), d.stream().anyMatch(t -> t.startsWith("eyes moretransport_bike:tuning/matcap")), finition);
        });
        // Deux zones aux sphères différentes, leurs faces alternées : chaque face reprend le tampon de la sienne.
        m.commande("moto essai peinture caisse 804020 metallise");
        m.commande("moto essai peinture flancs 804020 brillant");
        m.tick(1);
        // The faces alternate between the body rows and the sides rows, so the sphere type
        // switches twice, giving three requests.
        assertEquals(3, dessin(m, e).stream().filter(t -> t.startsWith("eyes ")).count());
    }

    // -- les règles --

    @Test
    void unTuningSEcritEtSeRelitEtLOrigineEstLaBaliseVide() {
        Tuning t = Tuning.ORIGINE.peindre("caisse", new Couche(0x123456, Finition.NACRE, "carbone"))
                .peindre("selle", new Couche(0xABCDEF, Finition.MAT)).avecPiece("bulle", "haute")
                .avecHabillage(new Tuning.Habillage("flammes", 0xFF0000, -1));
        // Round trip: writing, then reading, yields an equal Tuning.
        assertEquals(t, Tuning.lire(t.ecrire()));
        assertFalse(t.ecrire().getCompound("tuning_peinture").getCompound("selle").contains("film"));
        // The original state serialises to an empty tag.
        assertTrue(Tuning.ORIGINE.ecrire().isEmpty());
        assertTrue(t.sansPeinture().avecPiece("bulle", PiecesStyle.ORIGINE).ecrire().isEmpty());
        // Reading an empty tag returns the ORIGINE instance itself, not just an equal one.
        assertSame(Tuning.ORIGINE, Tuning.lire(t.sansPeinture().avecPiece("bulle", PiecesStyle.ORIGINE).ecrire()));
    }

    @Test
    void leMelangeMoyenneLesCouleursRameneesALEclatMoyen() {
        // An empty mix gives white, and a single dye gives that dye's own colour.
        assertEquals(0xFFFFFF, Melange.couleur(List.of()));
        assertEquals(0xB02E26, Melange.couleur(List.of(DyeColor.RED)));
        assertEquals(0xAD5398, Melange.couleur(List.of(DyeColor.RED, DyeColor.BLUE)));
        assertEquals(0x8B8E90, Melange.couleur(List.of(DyeColor.BLACK, DyeColor.WHITE)));
    }

    @Test
    void unMelangeCouteSesFlaconsParZoneEtUnFilmUnFlaconParZoneChangee() {
        Monde m = Monde.ouvrir();
        VehicleEntity e = enCabine(m, colorant(DyeColor.WHITE, 5), colorant(DyeColor.RED, 3));
        PeintureMenu menu = new PeintureMenu(0, m.joueur.getInventory(), e);
        menu.broadcastChanges();
        // Un quatrième colorant est ignoré ; deux colorants sur 4 zones + la vitre : 5 de chacun.
        for (DyeColor c : List.of(DyeColor.RED, DyeColor.BLUE, DyeColor.WHITE, DyeColor.BLACK))
            menu.clickMenuButton(m.joueur, PeintureMenu.COLORANT + c.getId());
        // The mix holds at most three dyes, so the fourth click is dropped.
        assertEquals(List.of(DyeColor.RED, DyeColor.BLUE, DyeColor.WHITE), menu.melange());
        // Clicking a dye that is already in the mix removes it, leaving red and blue.
        menu.clickMenuButton(m.joueur, PeintureMenu.COLORANT + BLANC);
        // Zone buttons are offset by ZONE and indexed by CIBLES, so this toggles the glass on as a
        // fifth target.
        menu.clickMenuButton(m.joueur, PeintureMenu.ZONE + PeintureMenu.CIBLES.indexOf(PeintureMenu.VITRE));
        int[] besoin = new int[16];
        besoin[ROUGE] = besoin[BLEU] = 5;
        assertArrayEquals(besoin, menu.cout());

        // Sans mélange, changer le film des zones déjà peintes (caisse, flancs) : un flacon chacune, des couleurs les plus
        // fournies ; retirer le film est gratuit.
        Tuning.ORIGINE.peindre("caisse", new Couche(1, Finition.MAT)).peindre("flancs", new Couche(2, Finition.MAT, "brosse"))
                .poser(e);
        // Clicking red and blue again removes them, leaving an empty mix, so only the film change
        // costs anything.
        menu.clickMenuButton(m.joueur, PeintureMenu.COLORANT + ROUGE);
        menu.clickMenuButton(m.joueur, PeintureMenu.COLORANT + BLEU);
        menu.clickMenuButton(m.joueur, PeintureMenu.FILM + Tuning.FILMS.indexOf("carbone"));
        // Both painted zones change film: the body goes from none to carbone, and the sides from
        // brosse to carbone.
        assertEquals(2, menu.changementsDeFilm());
        besoin = new int[16];
        besoin[BLANC] = 2;
        // The two flasks come from white, the fuller colour (5 versus red 3).
        assertArrayEquals(besoin, menu.cout());
        menu.clickMenuButton(m.joueur, PeintureMenu.FILM);
        // FILM + 0 selects no film. Only the sides, which had brosse, still count as changed, yet
        // the cost is zero.
        assertEquals(1, menu.changementsDeFilm());
        assertArrayEquals(new int[16], menu.cout());
        int[] stock = new int[16];
        stock[0] = stock[1] = 3;
        // 4 flasks from {3, 3} are split 2 and 2. Asking for 7 when 6 are held returns null.
        assertArrayEquals(new int[] {2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, PeintureMenu.forfait(stock, 4));
        assertNull(PeintureMenu.forfait(stock, 7));
    }

    @Test
    void laCabineSePaieToutOuRien() {
        Monde m = Monde.ouvrir();
        enCabine(m, colorant(DyeColor.WHITE, 5), colorant(DyeColor.RED, 3));
        int[] besoin = new int[16];
        besoin[BLANC] = 2;
        besoin[ROUGE] = 4;
        // 4 red against a stock of 3 fails, and the white is not taken either.
        assertFalse(Cabine.payer(m.niveau, COEUR, besoin));
        assertEquals(List.of(5, 3), List.of(stock(m)[BLANC], stock(m)[ROUGE]));
        besoin[ROUGE] = 3;
        assertTrue(Cabine.payer(m.niveau, COEUR, besoin));
        assertEquals(List.of(3, 0), List.of(stock(m)[BLANC], stock(m)[ROUGE]));
    }

    @Test
    void chaqueEnginNAccepteQueLesEmplacementsEtPiecesDeSaFamilleEtLesBoutonsLesNumerotent() {
        Monde m = Monde.ouvrir();
        m.joueur.permissions = 2;
        VehicleEntity quad = m.apparaitre(Vehicles.QUAD.get(), 3.5, 64, 0.5);
        assertEquals(List.of("selle", "guidon"), PiecesStyle.emplacements(quad));
        // pose returns the slot and variant a piece item fits; an item from another family gives
        // null.
        assertArrayEquals(new String[] {"selle", "rallye"}, PiecesStyle.pose(quad, new ItemStack(piece("quad_selle_rallye"))));
        assertNull(PiecesStyle.pose(quad, new ItemStack(piece("adventure_selle_rallye"))));
        assertTrue(PiecesStyle.objet(quad, "bulle", "haute").isEmpty());
        assertEquals(1, m.commande("moto essai piece bulle haute").echecs.size());
        assertEquals(Tuning.ORIGINE, Tuning.de(quad));

        // Trois boutons par emplacement, dans l'ordre des emplacements puis de l'origine et des variantes.
        assertEquals(List.of(0, 5, 8, 11), List.of(TuningMenu.bouton("selle", "origine"), TuningMenu.bouton("guidon", "route"),
                TuningMenu.bouton("bulle", "haute"), TuningMenu.bouton("garde", "enduro")));
    }
}
