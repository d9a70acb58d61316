/*
 * A client-side container screen for painting a vehicle. It draws a rotating preview of the
 * vehicle in a box on the left and a column of clickable chips on the right: zones, sixteen dye
 * squares, finishes, films, and the paint and origin buttons. Kit and livery chips flow along the
 * bottom of the preview. Small builder methods recompute every button rectangle from leftPos and
 * topPos on each call, so drawing, hover tests and clicks always agree. A click passes the button
 * number to the menu locally and to the server, and each frame reads the menu's state back to
 * colour the chips and decide whether painting is possible. The preview tuning is pushed to
 * ApercuTuning while rendering and stopped in removed().
 */
package com.evvalia.tuning.client;

import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PeintureMenu;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** L'écran de peinture (300 x 282) : l'aperçu du véhicule à gauche, les réglages à droite. */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public class PeintureScreen extends AbstractContainerScreen<PeintureMenu> {

    /**
     * AbstractContainerScreen centres the window using these sizes through imageWidth and
     * imageHeight, which the constructor sets.
     */
    private static final int LARGEUR = 300;
    private static final int HAUTEUR = 282;

    /**
     * The preview box is offset from leftPos and topPos. It runs from y 17 to 276, leaving 6
     * pixels above the 282-pixel bottom edge.
     */
    private static final int VUE_X = 6;
    private static final int VUE_Y = 17;
    private static final int VUE_L = 150;
    private static final int VUE_H = 259;

    /**
     * 162 is the preview's right edge (6 + 150) plus a 6-pixel gap.
     */
    private static final int COL_X = 162;   //les panneaux de droite.

    /** Livrée et kit imposés à l'aperçu quand la souris ne survole aucune puce. */
    static Integer livreeForcee;
    /**
     * Both fields are static, so they are shared by every instance of the screen. In render a
     * forced livery takes precedence over any kit, forced or hovered.
     */
    static String kitForce;

    public PeintureScreen(PeintureMenu menu, Inventory sac, Component titre) {
        super(menu, sac, titre);
        // These must be set before init, because the base class computes leftPos and topPos from
        // them.
        imageWidth = LARGEUR;
        imageHeight = HAUTEUR;
        //le libellé de l'inventaire est renvoyé hors champ.
        inventoryLabelY = -10000;
    }

    /**
     * Runs on the client mod bus and ties the paint menu type to this screen's constructor.
     */
    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        event.register(PiecesStyle.MENU_PEINTURE.get(), PeintureScreen::new);
    }

    /** Un bouton de l'écran ; son numéro est transmis au menu lors du clic. */
    private record Bouton(int numero, int x, int y, int l, int h) {
        boolean sous(double sx, double sy) {
            // The rectangle is half-open, so with x=10 and l=64 the columns 10 to 73 count as
            // inside and 74 does not.
            return sx >= x && sx < x + l && sy >= y && sy < y + h;
        }
    }

    /** Un bouton de zone ne se dessine que si la cible existe sur l'engin. */
    private List<Bouton> zones() {
        List<Bouton> b = new ArrayList<>();
        List<String> cibles = PeintureMenu.CIBLES;
        // A hidden target keeps its index, so its slot stays empty and the button number stays
        // ZONE+i. For example, i=3 lands in column 1, row 1, at COL_X+66 and y 16+14=30.
        for (int i = 0; i < cibles.size(); i++)
            if (cibleUtile(cibles.get(i)))
                b.add(new Bouton(PeintureMenu.ZONE + i,
                        leftPos + COL_X + (i % 2) * 66,
                        topPos + 16 + (i / 2) * 14, 64, 12));
        return b;
    }

    private boolean cibleUtile(String cible) {
        VehicleEntity engin = menu.engin();
        // The LED zone depends on the profile having headlights. The glass zone needs atlas data
        // for the profile name with a non-null vitre entry.
        if (engin == null) return true;  //sans engin, toutes les zones sont proposées
        if (cible.equals(PeintureMenu.LED)) return engin.profil().phares();
        if (cible.equals(PeintureMenu.VITRE)) {
            AtlasTuning.Donnees donnees = AtlasTuning.donnees(engin.profil().nom());
            return donnees != null && donnees.vitre() != null;
        }
        return true;
    }

    private List<Bouton> colorants() {
        List<Bouton> b = new ArrayList<>();
        // The sixteen squares are 15 pixels wide on a 16-pixel pitch, eight per row, with rows at
        // y 100 and 116. Index i is also the DyeColor id, so i=9 gives column 1, row 1.
        for (int i = 0; i < 16; i++)
            b.add(new Bouton(PeintureMenu.COLORANT + i,
                    leftPos + COL_X + (i % 8) * 16, topPos + 100 + (i / 8) * 16, 15, 15));
        return b;
    }

    private List<Bouton> finitions() {
        List<Bouton> b = new ArrayList<>();
        // There is one chip per Finition constant in declaration order, in two columns starting at
        // y 160.
        for (int i = 0; i < Tuning.Finition.values().length; i++)
            b.add(new Bouton(PeintureMenu.FINITION + i,
                    leftPos + COL_X + (i % 2) * 66, topPos + 160 + (i / 2) * 14, 64, 12));
        return b;
    }

    private List<Bouton> films() {
        List<Bouton> b = new ArrayList<>();
        // There is one chip per entry of Tuning.FILMS in two columns starting at y 202.
        for (int i = 0; i < Tuning.FILMS.size(); i++)
            b.add(new Bouton(PeintureMenu.FILM + i,
                    leftPos + COL_X + (i % 2) * 66, topPos + 202 + (i / 2) * 14, 64, 12));
        return b;
    }

    /** Une puce par kit, disposées en flux selon la largeur de leur nom. */
    private List<Bouton> kits() {
        List<Bouton> b = new ArrayList<>();
        // Rows start 72 pixels above the preview's bottom edge.
        int x = leftPos + VUE_X + 3, y = topPos + VUE_Y + VUE_H - 72;
        for (int i = 0; i < Tuning.KITS.size(); i++) {
            // A chip is its translated label's width plus 6 pixels of padding.
            int l = font.width(Component.translatable("gui.moretransport_bike.peinture.kit"
                    + '.' + nomKit(i))) + 6;
            // Wrapping happens when the chip's right edge would pass 3 pixels inside the preview's
            // right edge (leftPos+153). For example, chips 40 and 50 wide take 9..49 and then
            // 51..101, so both fit on one row.
            if (x + l > leftPos + VUE_X + VUE_L - 3) { x = leftPos + VUE_X + 3; y += 14; }
            b.add(new Bouton(PeintureMenu.KIT + i, x, y, l, 12));
            // A 2-pixel gap separates chips.
            x += l + 2;
        }
        return b;
    }

    /** La clé de traduction d'un kit : la chaîne vide désigne l'habillage d'origine. */
    private static String nomKit(int i) {
        return Tuning.KITS.get(i).isEmpty() ? "origine" : Tuning.KITS.get(i);
    }

    private Bouton peindre() {
        // The paint and origin buttons sit side by side at y 248, each 64 by 16.
        return new Bouton(PeintureMenu.PEINDRE, leftPos + COL_X, topPos + 248, 64, 16);
    }

    private Bouton origine() {
        return new Bouton(PeintureMenu.ORIGINE, leftPos + COL_X + 66, topPos + 248, 64, 16);
    }

    /** Une puce par livrée des variantes de l'engin, en flux de largeur, près du bas de la
     *  vitrine. */
    private List<Bouton> livrees() {
        List<Bouton> b = new ArrayList<>();
        Variantes v = menu.engin() == null ? null : Variantes.de(menu.engin().profil());
        // With no vehicle, or a profile without variants, the list is empty, so no livery chip is
        // drawn or clickable.
        if (v == null) return b;
        // These rows start 30 pixels above the preview's bottom, 42 pixels below the kit rows, and
        // wrap the same way.
        int x = leftPos + VUE_X + 3, y = topPos + VUE_Y + VUE_H - 30;
        for (int i = 0; i < v.livrees().size(); i++) {
            int l = font.width(nomLivree(v.livrees().get(i))) + 6;
            if (x + l > leftPos + VUE_X + VUE_L - 3) { x = leftPos + VUE_X + 3; y += 14; }
            b.add(new Bouton(PeintureMenu.LIVREE + i, x, y, l, 12));
            x += l + 2;
        }
        return b;
    }

    /** Le nom affiché d'une livrée : "rouge_vif" devient "Rouge vif". */
    private static String nomLivree(String id) {
        // Expects a non-empty id, because charAt(0) is read.
        String n = id.replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    private List<Bouton> tous() {
        // mouseClicked scans this list in order and the first matching rectangle handles the
        // click.
        List<Bouton> b = new ArrayList<>(zones());
        b.addAll(colorants());
        b.addAll(finitions());
        b.addAll(films());
        b.addAll(kits());
        b.add(peindre());
        b.add(origine());
        b.addAll(livrees());
        return b;
    }

    /** La réserve couvre-t-elle le coût de la peinture en cours ? */
    private boolean abordable() {
        int[] cout = menu.cout();
        // No cost array counts as unaffordable. Otherwise every dye id from 0 to 15 is compared
        // against the menu's stock of that colour.
        if (cout == null) return false;
        for (int i = 0; i < 16; i++) if (cout[i] > menu.stock(DyeColor.byId(i))) return false;
        return true;
    }

    private boolean aFaire() {
        // At least one zone must be selected and there must be either a dye in the mix or a film
        // change. Selected zones with an empty mix and an unchanged film therefore mean nothing to
        // do.
        return !menu.zones().isEmpty()
                && (!menu.melange().isEmpty() || menu.changementsDeFilm() > 0);
    }

    /** Le total que le bouton annonce : il se lit avant d'appuyer. */
    private int total() {
        int[] cout = menu.cout();
        // Without a cost array the total falls back to the number of film changes. Otherwise it
        // sums every dye count, so 2 red plus 1 blue shows 3.
        if (cout == null) return menu.changementsDeFilm();
        int n = 0;
        for (int v : cout) n += v;
        return n;
    }

    @Override
    public void render(GuiGraphics g, int sx, int sy, float pt) {
        //L'aperçu montre la livrée ou le kit survolé (ou imposé), sinon le résultat de la
        //peinture en cours.
        VehicleEntity engin = menu.engin();
        if (engin != null) {
            // The livery (hovered, else forced) wins over the kit (hovered, else forced), which
            // wins over the pending result menu.apres().
            Integer livree = livreeForcee;
            for (Bouton b : livrees()) if (b.sous(sx, sy))
                livree = b.numero() - PeintureMenu.LIVREE;
            String kit = kitForce;
            for (Bouton b : kits()) if (b.sous(sx, sy))
                kit = Tuning.KITS.get(b.numero() - PeintureMenu.KIT);
            if (livree != null) {
                // A livery is previewed on the vehicle's current tuning without paint. A value of
                // -1 is passed when no livery is being tried.
                ApercuTuning.essayerPeinture(engin,
                        Tuning.de(engin).sansPeinture(), livree);
            } else if (kit != null) {
                Tuning t = menu.apres();
                // Only the kit is swapped; the pending tuning's LED and glass choices are kept.
                ApercuTuning.essayerPeinture(engin, t.avecHabillage(new Tuning.Habillage(kit,
                        t.habillage().led(), t.habillage().vitre())), -1);
            } else {
                ApercuTuning.essayerPeinture(engin, menu.apres(), -1);
            }
        }
        // The preview is set before super.render, because that call draws renderBg, which renders
        // the vehicle.
        super.render(g, sx, sy, pt);
        // The tooltip is drawn after the base render so it appears on top. It shows the translated
        // dye name and the stock of that dye.
        for (Bouton b : colorants()) if (b.sous(sx, sy)) {
            DyeColor c = DyeColor.byId(b.numero() - PeintureMenu.COLORANT);
            g.renderTooltip(font, Component.translatable(
                    "gui.moretransport_bike.peinture.colorant",
                    Component.translatable("color.minecraft." + c.getName()),
                    menu.stock(c)), sx, sy);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int sx, int sy) {
        int x = leftPos, y = topPos;

        //le châssis
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF000000);
        g.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, 0xFFC6C6C6);
        g.fill(x + 1, y + 1, x + imageWidth - 2, y + 2, 0xFFFFFFFF);
        g.fill(x + 1, y + 1, x + 2, y + imageHeight - 2, 0xFFFFFFFF);
        g.fill(x + 2, y + imageHeight - 2, x + imageWidth - 1, y + imageHeight - 1, 0xFF555555);
        g.fill(x + imageWidth - 2, y + 2, x + imageWidth - 1, y + imageHeight - 1, 0xFF555555);

        //la vitrine
        int vx = x + VUE_X, vy = y + VUE_Y;
        g.fillGradient(vx, vy, vx + VUE_L, vy + VUE_H, 0xFF2B323B, 0xFF14181D);
        VehicleEntity engin = menu.engin();
        if (engin != null) {
            // The scissor clips the model to the preview box and is switched off right after
            // drawing it.
            g.enableScissor(vx, vy, vx + VUE_L, vy + VUE_H);
            // Rotation is 1.2 degrees per game tick, plus the partial tick for smoothness, so one
            // full turn takes 300 ticks.
            float angle = (minecraft.level.getGameTime() + pt) * 1.2f;
            // The pose is flipped by PI around Z to suit GUI coordinates and tilted 14 degrees.
            // Subtracting the entity's yaw makes the spin independent of which way the vehicle
            // faces.
            Quaternionf pose = new Quaternionf()
                    .rotateZ((float) Math.PI)
                    .rotateX((float) Math.toRadians(-14))
                    .rotateY((float) Math.toRadians(angle - engin.getYRot()));
            // The model is centred horizontally, 104 pixels above the box's bottom, at scale 60.
            InventoryScreen.renderEntityInInventory(g,
                    vx + VUE_L / 2f, vy + VUE_H - 104, 60,
                    new Vector3f(), pose, null, engin);
            g.disableScissor();
        }

        //les zones
        for (Bouton b : zones()) {
            String z = PeintureMenu.CIBLES.get(b.numero() - PeintureMenu.ZONE);
            puce(g, b, menu.zones().contains(z), b.sous(sx, sy),
                    Component.translatable("gui.moretransport_bike.peinture.zone." + z));
        }

        //les colorants : une teinte par case
        for (Bouton b : colorants()) {
            DyeColor c = DyeColor.byId(b.numero() - PeintureMenu.COLORANT);
            boolean pris = menu.melange().contains(c);
            // OR-ing with 0xFF000000 forces the swatch fully opaque.
            g.fill(b.x(), b.y(), b.x() + b.l(), b.y() + b.h(),
                    0xFF000000 | c.getTextureDiffuseColor());
            // The outline is white when the dye is in the mix, light grey on hover and dark
            // otherwise. A chosen dye also gets an inner black outline.
            g.renderOutline(b.x(), b.y(), b.l(), b.h(),
                    pris ? 0xFFFFFFFF : b.sous(sx, sy) ? 0xFFE0E0E0 : 0xFF373737);
            if (pris) g.renderOutline(b.x() + 1, b.y() + 1, b.l() - 2, b.h() - 2, 0xFF000000);
            /* une teinte absente de la réserve grise sa case */
            if (menu.stock(c) == 0)
                g.fill(b.x() + 1, b.y() + 1, b.x() + b.l() - 1, b.y() + b.h() - 1, 0xA0303030);
        }
        //le mélange en cours, déjà fondu dans la couleur qu'aura le pot
        int rgb = menu.couche().rgb();
        // The swatch is neutral grey while the mix is empty. Otherwise it shows the blended colour
        // from menu.couche().
        g.fill(x + COL_X, y + 134, x + COL_X + 30, y + 146,
                menu.melange().isEmpty() ? 0xFF8B8B8B : 0xFF000000 | rgb);
        g.renderOutline(x + COL_X, y + 134, 30, 12, 0xFF373737);

        //la finition
        for (Bouton b : finitions()) {
            Tuning.Finition f = Tuning.Finition.values()[b.numero() - PeintureMenu.FINITION];
            puce(g, b, menu.finition() == f, b.sous(sx, sy),
                    Component.translatable("gui.moretransport_bike.peinture.finition." + f.nom()));
        }

        //les films : le film vide s'affiche comme "aucun"
        for (Bouton b : films()) {
            String f = Tuning.FILMS.get(b.numero() - PeintureMenu.FILM);
            puce(g, b, menu.film().equals(f), b.sous(sx, sy),
                    Component.translatable("gui.moretransport_bike.peinture.film."
                            + (f.isEmpty() ? "aucun" : f)));
        }

        //peindre : vert si la peinture est possible, gris sinon
        boolean peut = aFaire() && abordable() && menu.prete();
        Bouton pb = peindre();
        g.fill(pb.x(), pb.y(), pb.x() + pb.l(), pb.y() + pb.h(),
                peut ? (pb.sous(sx, sy) ? 0xFF3C8A4A : 0xFF2E6B3A) : 0xFF6E6E6E);
        g.renderOutline(pb.x(), pb.y(), pb.l(), pb.h(), 0xFF1E2E22);
        Component label = Component.translatable("gui.moretransport_bike.peinture.peindre",
                total());
        // The label is centred, so a 40-pixel label in the 64-pixel button starts 12 pixels in.
        g.drawString(font, label, pb.x() + (pb.l() - font.width(label)) / 2, pb.y() + 4,
                0xFFFFFFFF, false);

        //"origine" : une puce jamais marquée comme choisie
        puce(g, origine(), false, origine().sous(sx, sy),
                Component.translatable("gui.moretransport_bike.peinture.origine"));

        //les kits : le kit posé sur l'engin est cerclé de vert
        for (Bouton b : kits()) {
            int i = b.numero() - PeintureMenu.KIT;
            // This compares against the tuning already on the vehicle, not the pending one, so the
            // green ring marks the current kit.
            boolean pose = engin != null
                    && Tuning.de(engin).habillage().kit().equals(Tuning.KITS.get(i));
            g.fill(b.x(), b.y(), b.x() + b.l(), b.y() + b.h(),
                    b.sous(sx, sy) ? 0xC0506070 : 0xA0303840);
            g.renderOutline(b.x(), b.y(), b.l(), b.h(),
                    pose ? 0xFF3FBF4A : 0xFF101418);
            g.drawString(font, Component.translatable("gui.moretransport_bike.peinture.kit."
                    + nomKit(i)), b.x() + 3, b.y() + 2, 0xFFE0E8F0, false);
        }

        //les livrées : une livrée ne compte comme posée que si l'engin n'est pas repeint
        for (Bouton b : livrees()) {
            boolean posee = engin != null
                    && engin.livree() == b.numero() - PeintureMenu.LIVREE
                    && !Tuning.de(engin).peint();
            g.fill(b.x(), b.y(), b.x() + b.l(), b.y() + b.h(),
                    b.sous(sx, sy) ? 0xC0506070 : 0xA0303840);
            g.renderOutline(b.x(), b.y(), b.l(), b.h(),
                    posee ? 0xFF3FBF4A : 0xFF101418);
            // engin is non-null here, because livrees() returns an empty list without a vehicle.
            Variantes v = Variantes.de(engin.profil());
            g.drawString(font, nomLivree(v.livrees().get(
                    b.numero() - PeintureMenu.LIVREE)),
                    b.x() + 3, b.y() + 2, 0xFFE0E8F0, false);
        }
    }

    private void puce(GuiGraphics g, Bouton b, boolean prise, boolean dessous, Component txt) {
        // A selected chip is green, a hovered one is lighter grey and the rest are grey. Text is
        // centred horizontally.
        g.fill(b.x(), b.y(), b.x() + b.l(), b.y() + b.h(),
                prise ? 0xFF4E8F57 : dessous ? 0xFF9AA6B2 : 0xFF8B8B8B);
        g.renderOutline(b.x(), b.y(), b.l(), b.h(), prise ? 0xFF2B5A32 : 0xFF373737);
        g.drawString(font, txt, b.x() + (b.l() - font.width(txt)) / 2, b.y() + 2,
                0xFFFFFFFF, false);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // Label coordinates are relative to leftPos and topPos, which is why bare offsets such as
        // COL_X are used.
        g.drawString(font, title, 8, 6, 0x404040, false);

        g.drawString(font, Component.translatable("gui.moretransport_bike.peinture.zones"),
                COL_X, 6, 0x404040, false);
        g.drawString(font, Component.translatable("gui.moretransport_bike.peinture.melange"),
                COL_X, 90, 0x404040, false);
        g.drawString(font, Component.translatable("gui.moretransport_bike.peinture.cout",
                total()), COL_X + 34, 136, 0x404040, false);
        g.drawString(font, Component.translatable(
                "gui.moretransport_bike.peinture.finition"), COL_X, 150, 0x404040, false);
        g.drawString(font, Component.translatable(
                "gui.moretransport_bike.peinture.film"), COL_X, 192, 0x404040, false);

        //la consigne : pas de courant, colorants manquants ou rien à faire
        Component consigne = null;
        // Only one message shows, in priority order: no power, then missing dyes when there is
        // work to do, then nothing to do. When painting is possible nothing is shown.
        if (!menu.prete())
            consigne = Component.translatable("gui.moretransport_bike.peinture.sans_courant");
        else if (aFaire() && !abordable())
            consigne = Component.translatable("gui.moretransport_bike.peinture.manque");
        else if (!aFaire())
            consigne = Component.translatable("gui.moretransport_bike.peinture.rien");
        // The "nothing to do" message is grey; the other two are red.
        if (consigne != null) g.drawString(font, consigne, COL_X, 268,
                menu.prete() && !aFaire() ? 0x606060 : 0xA8281E, false);

        g.drawString(font, Component.translatable(
                "gui.moretransport_bike.peinture.kits"), 9, 193, 0xFFB8C4D0, false);
        // The livery heading follows the same condition that makes livrees() non-empty.
        if (menu.engin() != null && Variantes.de(menu.engin().profil()) != null)
            g.drawString(font, Component.translatable(
                    "gui.moretransport_bike.peinture.livrees"), 9, 235, 0xFFB8C4D0, false);
    }

    @Override
    public boolean mouseClicked(double sx, double sy, int bouton) {
        // Only the left button is handled. Other buttons, and clicks outside every chip, go to the
        // base class.
        if (bouton == 0)
            for (Bouton b : tous())
                if (b.sous(sx, sy)) {
                    //le clic est appliqué localement puis transmis au serveur
                    menu.clickMenuButton(minecraft.player, b.numero());
                    // Applying the click to the local menu first updates the screen at once.
                    // handleInventoryButtonClick then sends the same number to the server copy of
                    // the menu.
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, b.numero());
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                            SoundEvents.UI_BUTTON_CLICK, 1.0f));
                    // Returning true stops the click from reaching the base class.
                    return true;
                }
        return super.mouseClicked(sx, sy, bouton);
    }

    @Override
    public void removed() {
        //l'aperçu cesse à la fermeture de l'écran
        ApercuTuning.cesserPeinture();
        // The preview is stopped before the base class finishes closing the screen.
        super.removed();
    }
}
