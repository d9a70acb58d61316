package com.evvalia.tuning.client;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;
import com.evvalia.tuning.TuningMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Écran de tuning : un clic sur une vignette pose la variante, l’échange
 * d’objets se faisant côté serveur. Le stock est affiché sur chaque vignette
 * et la moto tourne dans la vue 3D. */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public class TuningScreen extends AbstractContainerScreen<TuningMenu> {

    // Panneau unique : vue 3D à gauche, rangées de vignettes à droite.
    private static final int LARGEUR = 284;
    private static final int HAUTEUR = 184;
    private static final int VUE_X = 6;      // zone 3D
    private static final int VUE_Y = 17;
    private static final int VUE_L = 150;
    private static final int VUE_H = 161;
    private static final int COL_X = 162;    // colonne des vignettes
    private static final int RANG_Y = 18;
    private static final int RANG_H = 41;
    private static final int CHOIX_L = 36;
    private static final int CHOIX_H = 24;

    /** Emplacement et variante dont la vignette est survolée d’office, ou null. */
    static String[] survolForce;

    public TuningScreen(TuningMenu menu, Inventory sac, Component titre) {
        super(menu, sac, titre);
        imageWidth = LARGEUR;
        imageHeight = HAUTEUR;
        // The inventory label is placed far outside the panel so it never lands inside the window.
        inventoryLabelY = -10000;
    }

    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        event.register(PiecesStyle.MENU.get(), TuningScreen::new);
    }

    private record Choix(String emplacement, String variante, int x, int y) {}

    /** Rangées retenues pour l’engin examiné ; sans engin, on montre tous les emplacements. */
    private List<String> rangees() {
        return menu.engin() == null ? PiecesStyle.EMPLACEMENTS
                : PiecesStyle.emplacements(menu.engin());
    }

    /** Vignettes en colonne : une rangée par emplacement, ses variantes côte à côte. */
    private List<Choix> choix() {
        // Rebuilt on every call from leftPos and topPos, so hit tests and drawing always use the
        // current screen position.
        List<Choix> liste = new ArrayList<>();
        List<String> rangees = rangees();
        for (int r = 0; r < rangees.size(); r++) {
            String empl = rangees.get(r);
            List<String> vars = PiecesStyle.choix(empl);
            for (int k = 0; k < vars.size(); k++) {
                // Each tile is 39 px from the last (36 wide plus a 3 px gap), and sits 11 px below
                // its row title. Row 1, variant 2 gives x = leftPos + 240 and y = topPos + 70.
                // Three tiles end at 276 px, but a fourth would pass the 284 px panel edge.
                liste.add(new Choix(empl, vars.get(k),
                        leftPos + COL_X + k * (CHOIX_L + 3), topPos + RANG_Y + r * RANG_H + 11));
            }
        }
        return liste;
    }

    private Choix survole(double x, double y) {
        for (Choix c : choix()) {
            // The bounds are half-open, so the pixel at x + 36 or y + 24 lies outside the tile.
            if (x >= c.x() && x < c.x() + CHOIX_L && y >= c.y() && y < c.y() + CHOIX_H) return c;
        }
        return null;
    }

    /** Nombre d’unités de cette variante dans le sac. */
    private int enStock(VehicleEntity engin, Choix c) {
        // "origine" returns -1 rather than 0. Tiles then never flag it as missing, and the drawn
        // count is clamped to 0.
        if ("origine".equals(c.variante())) return -1; // -1 : c’est le retour à la série

        var voulu = PiecesStyle.objet(engin, c.emplacement(), c.variante());
        int n = 0;
        // Counts across every matching stack in the main inventory list, so stacks of 16 and 5
        // give 21.
        for (var pile : minecraft.player.getInventory().items) {
            if (!pile.isEmpty() && ItemStack.isSameItem(pile, voulu)) n += pile.getCount();
        }
        return n;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int sourisX, int sourisY) {
        int x = leftPos, y = topPos;
        // Fenêtre unique : bord noir, face claire en biseau.
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF000000);
        // A grey face 1 px inside the black border, lit white on the top and left and shaded dark
        // grey on the bottom and right.
        g.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, 0xFFC6C6C6);
        g.fill(x + 1, y + 1, x + imageWidth - 2, y + 2, 0xFFFFFFFF);
        g.fill(x + 1, y + 1, x + 2, y + imageHeight - 2, 0xFFFFFFFF);
        g.fill(x + 2, y + imageHeight - 2, x + imageWidth - 1, y + imageHeight - 1, 0xFF555555);
        g.fill(x + imageWidth - 2, y + 2, x + imageWidth - 1, y + imageHeight - 1, 0xFF555555);

        // Vue de la moto — la vraie entité inclinée, cadrée dans la zone d’aperçu.
        int vx = x + VUE_X, vy = y + VUE_Y;
        g.fillGradient(vx, vy, vx + VUE_L, vy + VUE_H, 0xFF2B323B, 0xFF14181D);
        // A darker floor strip along the bottom 34 px of the view.
        g.fill(vx, vy + VUE_H - 34, vx + VUE_L, vy + VUE_H, 0xFF1C2127);

        VehicleEntity engin = menu.engin();
        if (engin != null) {
            // The scissor keeps the spinning model inside the view. It must be released before
            // anything else is drawn.
            g.enableScissor(vx, vy, vx + VUE_L, vy + VUE_H);
            // 1.2 degrees per tick, so a full turn takes 300 ticks.
            float angle = (minecraft.level.getGameTime() + partialTick) * 1.2f;
            // A half-turn about Z stands the model upright for the inventory renderer. Subtracting
            // the vehicle's own yaw makes the spin start from the same side wherever the vehicle
            // faces.
            Quaternionf pose = new Quaternionf().rotateZ(3.1415927f)
                    .rotateX((float) Math.toRadians(-14))
                    .rotateY((float) Math.toRadians(angle - engin.getYRot()));
            float echelle = 60f;
            InventoryScreen.renderEntityInInventory(g, vx + VUE_L / 2f, vy + VUE_H - 46,
                    echelle, new Vector3f(), pose, null, engin);
            g.disableScissor();
        }

        // With no vehicle, no tiles are drawn, though the row titles still are.
        if (engin == null) return;
        Tuning tuning = Tuning.de(engin);
        Choix sous = survole(sourisX, sourisY);

        for (Choix c : choix()) {
            boolean pose = tuning.piece(c.emplacement()).equals(c.variante());
            boolean dessous = c.equals(sous);
            int stock = enStock(engin, c);
            // Creative players are never shown as short of a part.
            boolean manque = stock == 0 && !minecraft.player.getAbilities().instabuild;
            g.fill(c.x(), c.y(), c.x() + CHOIX_L, c.y() + CHOIX_H, dessous ? 0xFF9AA6B2 : 0xFF8B8B8B);
            g.renderOutline(c.x(), c.y(), CHOIX_L, CHOIX_H,
                    pose ? 0xFF3FBF4A : dessous ? 0xFFFFFFFF : 0xFF373737);
            // A second inner outline makes the border of the fitted variant 2 px thick.
            if (pose) g.renderOutline(c.x() + 1, c.y() + 1, CHOIX_L - 2, CHOIX_H - 2, 0xFF3FBF4A);

            if ("origine".equals(c.variante())) {
                Component o = Component.translatable("gui.moretransport_bike.tuning.origine");
                g.drawString(font, o, c.x() + (CHOIX_L - font.width(o)) / 2, c.y() + 8, 0xFFFFFFFF, true);
                continue; // aucune icône à montrer
            }
            g.renderItem(PiecesStyle.objet(engin, c.emplacement(), c.variante()), c.x() + 2, c.y() + 4);
            g.drawString(font, String.valueOf(Math.max(stock, 0)),
                    c.x() + 22, c.y() + 8, manque ? 0xFFFF6B6B : 0xFFFFFFFF, true);
            // A half-transparent grey veil over tiles that can't be paid for.
            if (manque) g.fill(c.x() + 1, c.y() + 1, c.x() + CHOIX_L - 1, c.y() + CHOIX_H - 1, 0x80303030);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int sourisX, int sourisY) {
        // Le titre, puis un titre de rangée au-dessus de chaque rangée de vignettes.
        g.drawString(font, title, 8, 6, 0x404040, false);
        List<String> rangees = rangees();
        for (int r = 0; r < rangees.size(); r++) {
            // Label coordinates are relative to the panel, so COL_X is used without leftPos. Each
            // title sits 11 px above its tiles.
            g.drawString(font, Component.translatable("gui.moretransport_bike.tuning."
                    + rangees.get(r)), COL_X, RANG_Y + r * RANG_H, 0x404040, false);
        }
    }

    /** Centre écran d’une vignette. */
    private int[] centreDe(String empl, String var) {
        for (Choix c : choix()) {
            if (c.emplacement().equals(empl) && c.variante().equals(var)) {
                // The tile centre lies 18 px right of and 12 px below its corner.
                return new int[] {c.x() + CHOIX_L / 2, c.y() + CHOIX_H / 2};
            }
        }
        return null;
    }

    @Override
    public void render(GuiGraphics g, int sourisX, int sourisY, float partialTick) {
        // Survol forcé : la souris est ramenée sur la vignette désignée.
        if (survolForce != null) {
            // If the forced tile isn't among the current rows, the real mouse position is kept.
            // The forced position also reaches super.render.
            int[] c = centreDe(survolForce[0], survolForce[1]);
            if (c != null) {
                sourisX = c[0];
                sourisY = c[1];
            }
        }

        // Aperçu de la variante survolée, repris à chaque image.
        VehicleEntity engin = menu.engin();
        // The preview is refreshed every frame and stopped as soon as no tile is hovered, which
        // restores the fitted part.
        Choix sous = survole(sourisX, sourisY);
        if (engin != null && sous != null) {
            ApercuTuning.essayer(engin, sous.emplacement(), sous.variante());
        } else {
            ApercuTuning.cesser();
        }

        super.render(g, sourisX, sourisY, partialTick);

        // Description de la vignette survolée : son nom, puis son état ou son coût.
        if (engin == null || sous == null) return;
        List<Component> lignes = new ArrayList<>();
        lignes.add(Component.translatable("gui.moretransport_bike.tuning.variante." + sous.variante()));
        // The fitted check comes first, so a fitted "origine" reads as fitted rather than free.
        if (Tuning.de(engin).piece(sous.emplacement()).equals(sous.variante())) {
            lignes.add(Component.translatable("gui.moretransport_bike.tuning.posee"));
        } else if ("origine".equals(sous.variante())) {
            lignes.add(Component.translatable("gui.moretransport_bike.tuning.gratuit"));
        } else if (enStock(engin, sous) > 0) {
            lignes.add(Component.translatable("gui.moretransport_bike.tuning.en_stock", enStock(engin, sous)));
        } else {
            lignes.add(Component.translatable("gui.moretransport_bike.tuning.a_fabriquer"));
        }
        // En bas de la zone 3D.
        int bas = topPos + VUE_Y + VUE_H - 30;
        for (int k = 0; k < lignes.size(); k++) {
            List<net.minecraft.util.FormattedCharSequence> morceaux =
                    font.split(lignes.get(k), VUE_L - 8);
            // Each line wraps at 142 px and keeps at most two pieces. The name ends at bas, its
            // first piece 9 px higher when it wraps; status lines go at 10 and 19 px below it.
            for (int m = 0; m < morceaux.size() && m < 2; m++) {
                g.drawString(font, morceaux.get(m), leftPos + VUE_X + 4,
                        bas + (k == 0 ? (m + 1 - Math.min(2, morceaux.size())) * 9 : 10 + m * 9),
                        k == 0 ? 0xFFFFFFFF : 0xFFB8C4D0, false);
            }
        }
    }

    @Override
    public boolean mouseClicked(double x, double y, int bouton) {
        Choix c = survole(x, y);
        // Left button only. The id sent encodes the slot and variant, and the server performs the
        // exchange. The click sound plays whatever the outcome.
        if (bouton == 0 && c != null && menu.engin() != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                    TuningMenu.bouton(c.emplacement(), c.variante()));
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
            return true;
        }
        return super.mouseClicked(x, y, bouton);
    }

    @Override
    public void removed() {
        // Ends the preview so the hovered variant doesn't stay on the vehicle after the screen
        // closes.
        ApercuTuning.cesser(); // fin de l’aperçu
        super.removed();
    }
}
