/*
 * Draws the assembly bench screen and turns mouse input on it into menu button clicks. The recipe
 * list comes from the menu, while the chosen row, the chosen recipe and the current step come from
 * the bench block entity that the menu exposes. renderBg draws the list, the expected part with
 * its progress bar, and the step grid from that state. Clicks send the row index, or
 * BatiMontageMenu.OUBLIER, through handleInventoryButtonClick, and list clicks are refused once a
 * step is under way. The wheel only moves the local first visible row. In render, a grid cell
 * tooltip takes priority over a list row tooltip, which takes priority over the default slot
 * tooltip.
 */
package com.evvalia.client;

import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.menu.BatiMontageMenu;
import com.evvalia.recette.MontageRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Ecran du bati de montage : les montages connus a gauche, a droite la
 * piece attendue et la grille de progression du montage choisi.
 */
public class BatiMontageScreen extends AbstractContainerScreen<BatiMontageMenu> {

    // Panneau : deux cadres metalliques cote a cote.
    private static final int LARGEUR = 256;
    /**
     * The panel is 256 by 208 pixels.
     */
    private static final int HAUTEUR = 208;

    // Zone gauche : la liste des montages connus.
    private static final int LISTE_X = 8;
    /**
     * Six rows of 18 pixels make the list 108 pixels tall, the same height as the part area.
     */
    private static final int LISTE_Y = 20;
    private static final int LISTE_LARGEUR = 100;
    private static final int LIGNE = 18;
    private static final int LIGNES = 6;

    // Zone droite : la piece attendue et la barre d'avancement.
    private static final int PIECE_X = 116;
    private static final int PIECE_Y = 20;
    private static final int PIECE_LARGEUR = 132;
    private static final int PIECE_HAUTEUR = 108;

    // Grille de la piece : 3 rangees de 13.
    private static final int GRILLE_X = 11;
    /**
     * The grid spans 13 × 18 = 234 pixels from x 11, ending at 245 inside the 256-wide panel. Only
     * 39 steps fit, and any further steps are not drawn.
     */
    private static final int GRILLE_Y = 146;
    private static final int CASE = 18;
    private static final int COLONNES = 13;
    private static final int RANGEES = 3;

    // Couleurs.
    private static final int CHOISI = 0xFFCFE8FF;
    private static final int ATTENDUE = 0xFF7BD17B;
    /**
     * The alpha of 0x80 makes this a half-transparent dark veil over parts already placed.
     */
    private static final int POSEE = 0x80202020;

    /** Premiere ligne visible de la liste (simple molette). */
    private int premiere;

    /**
     * The size is set in the constructor so that the base class centres the panel on these
     * dimensions when it computes leftPos and topPos.
     */
    public BatiMontageScreen(BatiMontageMenu menu, Inventory poches, Component titre) {
        super(menu, poches, titre);
        this.imageWidth = LARGEUR;
        this.imageHeight = HAUTEUR;
    }

    private List<RecipeHolder<MontageRecipe>> montages() {
        return this.menu.montages();
    }

    private BatiMontageBlockEntity bati() {
        return this.menu.bati();
    }

    /**
     * This returns null when the menu has no block entity, and every drawing method checks for
     * that.
     */
    private MontageRecipe montage() {
        BatiMontageBlockEntity bati = bati();
        return bati == null ? null : bati.montage();
    }

    /**
     * With no block entity the step counts as 0, which keeps the list clickable.
     */
    private int etape() {
        BatiMontageBlockEntity bati = bati();
        return bati == null ? 0 : bati.etape();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partiel, int sourisX, int sourisY) {
        // Each frame starts 2 pixels outside its content area and is 4 pixels larger, so the
        // content sits just inside it.
        Panneau.tole(g, this.leftPos, this.topPos, this.imageWidth, this.imageHeight);
        // Les deux zones de contenu, chacune dans son cadre enfonce.
        Panneau.cadre(g, this.leftPos + LISTE_X - 2, this.topPos + LISTE_Y - 2,
                LISTE_LARGEUR + 4, LIGNES * LIGNE + 4);
        Panneau.cadre(g, this.leftPos + PIECE_X - 2, this.topPos + PIECE_Y - 2,
                PIECE_LARGEUR + 4, PIECE_HAUTEUR + 4);

        dessinerListe(g);
        dessinerPiece(g);
        dessinerGrille(g);
    }

    private void dessinerListe(GuiGraphics g) {
        List<RecipeHolder<MontageRecipe>> liste = montages();
        BatiMontageBlockEntity bati = bati();
        // With no block entity, -1 matches no row, so nothing is highlighted.
        int choisi = bati == null ? -1 : bati.rangChoisi();
        // The loop stops after six rows or at the end of the list, whichever comes first.
        for (int ligne = 0; ligne < LIGNES && premiere + ligne < liste.size(); ligne++) {
            int rang = premiere + ligne;
            int x = this.leftPos + LISTE_X;
            int y = this.topPos + LISTE_Y + ligne * LIGNE;
            if (rang == choisi) {
                int teinte = 0x40FFFFFF;
                g.fill(x, y, x + LISTE_LARGEUR, y + LIGNE, teinte);
                g.renderOutline(x, y, LISTE_LARGEUR, LIGNE, CHOISI);
            }
            ItemStack engin = liste.get(rang).value().resultat();
            g.renderItem(engin, x + 1, y + 1);
            // The name is cut to 76 pixels. Text starts 21 pixels into the 100-pixel list, so it
            // ends at 97 and stays inside the frame.
            Component nom = Component.literal(
                    font.plainSubstrByWidth(engin.getHoverName().getString(), 76));
            g.drawString(font, nom, x + LIGNE + 3, y + 5, rang == choisi ? 0xFFFFFF : 0xC6C6C6, false);
        }
        // The scrollbar appears only when more than six recipes exist.
        if (montages().size() > LIGNES) {
            // Glissiere minimale quand la liste deborde.
            int hauteur = Math.max(8, LIGNES * LIGNE * LIGNES / montages().size());
            int glissiere = LIGNES * LIGNE - hauteur;
            // The thumb offset is the travel scaled by the scroll position. With 12 recipes and
            // premiere at 3, this gives 54 × 3 / 6 = 27 pixels down.
            int haut = this.topPos + LISTE_Y + (montages().size() == LIGNES ? 0
                    : glissiere * premiere / (montages().size() - LIGNES));
            g.fill(this.leftPos + LISTE_X + LISTE_LARGEUR + 1, haut,
                    this.leftPos + LISTE_X + LISTE_LARGEUR + 3, haut + hauteur, 0xFF8B8B8B);
        }
    }

    private void dessinerPiece(GuiGraphics g) {
        MontageRecipe montage = montage();
        int x = this.leftPos + PIECE_X;
        int y = this.topPos + PIECE_Y;
        // Without a recipe, only a message is drawn, and the grid method also returns early.
        if (montage == null) {
            g.drawWordWrap(font, Component.translatable("gui.moretransport_bike.bati.aucun"),
                    x + 6, y + 10, PIECE_LARGEUR - 12, 0x909090);
            return;
        }

        int total = montage.etapes().size();
        int etape = etape();

        // Titre de l'engin choisi.
        Component titreEngin = montage.resultat().getHoverName();
        g.drawString(font, font.plainSubstrByWidth(titreEngin.getString(), PIECE_LARGEUR - 8),
                x + 4, y + 4, 0xFFFFFF, false);

        // Objet attendu, affiche en grand, et son nom.
        MontageRecipe.Etape attendue = montage.etape(etape);
        // A null step from montage.etape is shown as the finished message instead of a part.
        if (attendue == null) {
            g.drawWordWrap(font, Component.translatable("gui.moretransport_bike.bati.fini"),
                    x + 6, y + 30, PIECE_LARGEUR - 12, 0x7BD17B);
        } else {
            ItemStack piece = new ItemStack(attendue.piece());
            // The pose is pushed and popped so the 2× scale applies only to this item. The
            // 16-pixel icon becomes 32 pixels, and the offset of width/2 − 16 centres it.
            g.pose().pushPose();
            g.pose().translate(x + PIECE_LARGEUR / 2f - 16f, y + 24, 0f);
            g.pose().scale(2f, 2f, 1f);
            g.renderItem(piece, 0, 0);
            g.pose().popPose();
            g.drawString(font, Component.translatable("gui.moretransport_bike.bati.attendue").withStyle(ChatFormatting.GRAY),
                    x + 4, y + 18, 0x909090, false);
            // The part name wraps at 124 pixels. At most two lines are drawn, each centred on its
            // own width.
            List<FormattedCharSequence> lignes = font.split(piece.getHoverName(), PIECE_LARGEUR - 8);
            for (int i = 0; i < Math.min(2, lignes.size()); i++) {
                int largeur = font.width(lignes.get(i));
                g.drawString(font, lignes.get(i), x + (PIECE_LARGEUR - largeur) / 2, y + 62 + i * 10, 0xFFFFFF, false);
            }
        }

        // Compte des pieces posees, puis la barre d'avancement.
        Component compte = Component.translatable("gui.moretransport_bike.bati.avancement",
                Math.min(etape, total), total);
        g.drawString(font, compte, x + (PIECE_LARGEUR - font.width(compte)) / 2, y + 88, 0xC6C6C6, false);
        int barre = PIECE_LARGEUR - 16;
        // The step is clamped to the total so the fill never exceeds the bar, and a zero total
        // avoids division. For example, 3 of 12 steps fill 116 × 3 / 12 = 29 pixels.
        int rempli = total == 0 ? 0 : barre * Math.min(etape, total) / total;
        g.fill(x + 8, y + 100, x + 8 + barre, y + 104, 0xFF3A3A3A);
        if (rempli > 0) {
            g.fill(x + 8, y + 100, x + 8 + rempli, y + 104, ATTENDUE);
        }
    }

    private void dessinerGrille(GuiGraphics g) {
        MontageRecipe montage = montage();
        if (montage == null) {
            return;
        }
        int etape = etape();
        List<MontageRecipe.Etape> etapes = montage.etapes();
        for (int rang = 0; rang < Math.min(etapes.size(), COLONNES * RANGEES); rang++) {
            // The step index maps row by row: step 14 lands in column 1 of row 1.
            int x = this.leftPos + GRILLE_X + (rang % COLONNES) * CASE;
            int y = this.topPos + GRILLE_Y + (rang / COLONNES) * CASE;
            Panneau.caseVide(g, x, y);
            g.renderItem(new ItemStack(etapes.get(rang).piece()), x + 1, y + 1);
            // Earlier steps are veiled, the current step is outlined, and later steps are left
            // plain.
            if (rang < etape) {
                // Deja posee : voile sombre.
                g.fill(x + 1, y + 1, x + CASE - 1, y + CASE - 1, POSEE);
            } else if (rang == etape) {
                // La prochaine a poser : cadre colore.
                g.renderOutline(x, y, CASE, CASE, ATTENDUE);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int sourisX, int sourisY) {
        // Label coordinates are relative to the panel origin, so the title is centred on
        // imageWidth.
        g.drawString(font, this.title, (this.imageWidth - font.width(this.title)) / 2, this.titleLabelY,
                Panneau.TITRE, false);
        Component pieces = Component.translatable("gui.moretransport_bike.bati.pieces");
        // This heading sits 12 pixels above the first row of the grid.
        g.drawString(font, pieces, GRILLE_X, GRILLE_Y - 12, Panneau.TITRE, false);
    }

    /** Clic sur une ligne de la liste : le menu change le montage. */
    @Override
    public boolean mouseClicked(double sourisX, double sourisY, int bouton) {
        // ligneSurvolee returns -1 while a step is under way, so clicks then fall through to the
        // base class.
        int rang = ligneSurvolee(sourisX, sourisY);
        if (rang >= 0 && this.minecraft != null && this.minecraft.gameMode != null) {
            // Le menu traite le clic cote serveur ; un clic sur le montage
            // deja choisi envoie le bouton OUBLIER.
            BatiMontageBlockEntity bati = bati();
            boolean deja = bati != null && bati.rangChoisi() == rang;
            // The row index is sent as the button id. Clicking the already chosen row sends
            // OUBLIER instead.
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId,
                    deja ? BatiMontageMenu.OUBLIER : rang);
            return true;
        }
        return super.mouseClicked(sourisX, sourisY, bouton);
    }

    @Override
    public boolean mouseScrolled(double sourisX, double sourisY, double dx, double dy) {
        // This is the number of rows hidden beyond the first six. Scrolling is possible only when
        // it is positive.
        int debordement = montages().size() - LIGNES;
        if (debordement > 0 && estDansLaListe(sourisX, sourisY)) {
            // Wheeling up (positive dy) moves the list up by one row. The result is clamped to
            // 0..debordement, so with 10 recipes premiere stays between 0 and 4.
            premiere = Math.max(0, Math.min(debordement, premiere - (int) Math.signum(dy)));
            return true;
        }
        return super.mouseScrolled(sourisX, sourisY, dx, dy);
    }

    private boolean estDansLaListe(double sourisX, double sourisY) {
        // isHovering takes offsets relative to the panel, not screen coordinates.
        return isHovering(LISTE_X, LISTE_Y, LISTE_LARGEUR, LIGNES * LIGNE, sourisX, sourisY);
    }

    /** Rang du montage survole dans la liste, -1 sinon. Interdit en cours. */
    private int ligneSurvolee(double sourisX, double sourisY) {
        if (!estDansLaListe(sourisX, sourisY) || etape() > 0) {
            return -1;
        }
        // Floor division maps the height into a row: 40 pixels below the list top gives row 2.
        // Adding premiere then turns that row into a list index.
        int ligne = (int) Math.floor((sourisY - this.topPos - LISTE_Y) / LIGNE);
        int rang = premiere + ligne;
        return ligne >= 0 && ligne < LIGNES && rang < montages().size() ? rang : -1;
    }

    /** Rang de la etape survolee dans la grille, -1 sinon. */
    private int caseSurvolee(double sourisX, double sourisY) {
        MontageRecipe montage = montage();
        if (montage == null) {
            return -1;
        }
        // Column and row come from the same floor division. Positions outside the 13 × 3 grid are
        // rejected next.
        int colonne = (int) Math.floor((sourisX - this.leftPos - GRILLE_X) / CASE);
        int rangee = (int) Math.floor((sourisY - this.topPos - GRILLE_Y) / CASE);
        if (colonne < 0 || colonne >= COLONNES || rangee < 0 || rangee >= RANGEES) {
            return -1;
        }
        int rang = rangee * COLONNES + colonne;
        // Cells beyond the recipe's step count have no step and return -1.
        return rang < montage.etapes().size() ? rang : -1;
    }

    @Override
    public void render(GuiGraphics g, int sourisX, int sourisY, float partiel) {
        // The base render runs first so that the tooltips drawn below appear on top of it.
        super.render(g, sourisX, sourisY, partiel);

        int caseRang = caseSurvolee(sourisX, sourisY);
        if (caseRang >= 0) {
            MontageRecipe montage = montage();
            // A non-negative cell index only comes from a non-null recipe, so montage is present
            // here.
            ItemStack piece = new ItemStack(montage.etapes().get(caseRang).piece());
            List<Component> lignes = new ArrayList<>();
            lignes.add(piece.getHoverName().copy());
            int etape = etape();
            // The second line shows placed, to place, or the 1-based position of a later step.
            Component etat = caseRang < etape
                    ? Component.translatable("gui.moretransport_bike.bati.posee").withStyle(ChatFormatting.DARK_GRAY)
                    : caseRang == etape
                            ? Component.translatable("gui.moretransport_bike.bati.a_poser").withStyle(ChatFormatting.GREEN)
                            : Component.translatable("gui.moretransport_bike.bati.rang", caseRang + 1)
                                    .withStyle(ChatFormatting.GRAY);
            lignes.add(etat);
            g.renderComponentTooltip(this.font, lignes, sourisX, sourisY);
            return;
        }

        int ligne = ligneSurvolee(sourisX, sourisY);
        if (ligne >= 0) {
            // ligneSurvolee already includes premiere, so this value indexes the full list
            // directly.
            MontageRecipe survole = montages().get(ligne).value();
            g.renderComponentTooltip(this.font, List.of(
                    survole.resultat().getHoverName().copy(),
                    Component.translatable("gui.moretransport_bike.bati.total", survole.etapes().size())
                            .withStyle(ChatFormatting.GRAY)), sourisX, sourisY);
            return;
        }

        // When neither the grid nor the list is hovered, the usual slot tooltip is shown.
        this.renderTooltip(g, sourisX, sourisY);
    }
}
