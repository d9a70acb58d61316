package com.evvalia.client.screen;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.menu.VehicleMenu;
import com.evvalia.usure.Mecanique;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

/**
 * Interface d'un véhicule.
 *
 * <p>Commandes : contact, gyrophare (quand le véhicule en a un). La jauge de
 * carburant se lit sous les boutons, l'état du véhicule sur la rangée
 * au-dessus ; la case à clé se trouve près du contact.
 *
 * <p>Les clics sur les boutons partent au serveur comme clics de bouton du
 * conteneur.
 */
public class VehicleScreen extends AbstractContainerScreen<VehicleMenu> {
    /**
     * Texture path under the mod's namespace; the panel, both button sprites and the gauge strip
     * are all cut from this one sheet.
     */
    private static final ResourceLocation PANNEAU =
            ResourceLocation.fromNamespaceAndPath(
                    "moretransport_bike", "textures/gui/vehicle.png");

    /* Géométrie du panneau de base. */
    private static final int CONTACT_X = 26, GYRO_X = 130, BOUTON_Y = 21, BOUTON = 20;
    private static final int JAUGE_X = 26, JAUGE_Y = 52, JAUGE_L = 124, JAUGE_H = 10;
    /** Rangée de l'état, au-dessus de la jauge. */
    private static final int ETAT_Y = 42;

    public VehicleScreen(VehicleMenu menu, Inventory sac, Component titre) {
        super(menu, sac, titre);
        /* Le panneau est plus haut que celui par défaut : l'étiquette du sac
           descend avec lui. */
        this.imageHeight = 188;
        // Same distance from the bottom edge as on the default 166-high panel: 188 - 94 = 94.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    private VehicleEntity vehicule() {
        return menu.vehicule();
    }

    private boolean aUnGyrophare() {
        return vehicule() != null && vehicule().profil().gyrophare();
    }

    /**
     * Drawn in screen coordinates, hence the leftPos/topPos offsets; renderLabels below works
     * relative to the panel.
     */
    @Override
    protected void renderBg(GuiGraphics graphismes, float partialTick, int sourisX, int sourisY) {
        int x = leftPos;
        int y = topPos;
        graphismes.blit(PANNEAU, x, y, 0, 0, imageWidth, imageHeight);

        VehicleEntity vehicule = vehicule();
        boolean contact = vehicule != null && vehicule.contact();
        // A missing vehicle draws as switched off with an empty tank.
        int reste = vehicule == null ? 0 : vehicule.carburant();

        // Case à clé.
        graphismes.blit(PANNEAU, x + VehicleMenu.CLE_X - 1, y + VehicleMenu.CLE_Y - 1, 79, 21, 18, 18);
        // Bouton de contact : allumé ou éteint.
        graphismes.blit(PANNEAU, x + CONTACT_X, y + BOUTON_Y, 180, contact ? BOUTON : 0, BOUTON, BOUTON);
        // Gyrophare (véhicules d'urgence).
        if (aUnGyrophare()) {
            // vehicule is non-null here, since aUnGyrophare() is only true for a present vehicle.
            // The lit sprite sits BOUTON pixels below the unlit one, as for the contact button.
            graphismes.blit(PANNEAU, x + GYRO_X, y + BOUTON_Y, 204, vehicule.gyrophare() ? BOUTON : 0, BOUTON, BOUTON);
        }
        /* Jauge de carburant, teinte selon le niveau :
           - orange : niveau normal ;
           - rouge  : moins d'un quart du réservoir. */
        int rempli = Math.round((float) reste * JAUGE_L / VehicleEntity.RESERVOIR);
        // rempli = round(reste × 124 / 1000), the float cast keeping the fraction: 500 gives 62
        // pixels, and anything under 5 rounds to 0 and draws no bar.
        if (rempli > 0) {
            // Low means under 250, a quarter of 1000.
            boolean bas = reste * 4 < VehicleEntity.RESERVOIR;
            if (bas) graphismes.setColor(0.85f, 0.25f, 0.2f, 1f);
            else graphismes.setColor(0.91f, 0.64f, 0.24f, 1f);
            graphismes.blit(PANNEAU, x + JAUGE_X, y + JAUGE_Y, 0, 200, rempli, JAUGE_H);
            // Reset the tint, or it carries over to everything drawn after the gauge.
            graphismes.setColor(1f, 1f, 1f, 1f);
        }
    }

    /**
     * Coordinates in this method are relative to the panel's top-left corner.
     */
    @Override
    protected void renderLabels(GuiGraphics graphismes, int sourisX, int sourisY) {
        super.renderLabels(graphismes, sourisX, sourisY);
        /* Niveau de carburant, centré sur la jauge. */
        VehicleEntity vehicule = vehicule();
        int reste = vehicule == null ? 0 : vehicule.carburant();
        Component niveau = Component.translatable(
                "gui.moretransport_bike.carburant", reste, VehicleEntity.RESERVOIR);
        int largeur = font.width(niveau);
        // The offset goes negative when the text is wider than the 124-pixel gauge, so it spills
        // out evenly on both sides.
        graphismes.drawString(font, niveau, JAUGE_X + (JAUGE_L - largeur) / 2,
                JAUGE_Y + 1, 0x3F3F3F, false);

        /* État du véhicule sur la rangée au-dessus de la jauge, en rouge,
           orange ou vert selon son niveau. */
        if (vehicule != null) {
            float etat = vehicule.etat();
            Component ligne = Component.translatable("gui.moretransport_bike.etat",
                    Math.round(etat * 100));
            // etat is read as a fraction: under 0.30 red, under 0.60 orange, else green. It is
            // shown as a rounded percentage, so 0.296 shows 30 yet stays red.
            int couleur = etat < 0.30f ? 0xA8281E : etat < 0.60f ? 0x9A6200 : 0x2E6B1F;
            /* Une fois des heures moteur tenues : l'état en court à gauche,
               et le compteur d'heures à droite, teint par le voyant moteur
               (gris, orange puis rouge). */
            Mecanique mecanique = vehicule.mecanique();
            if (mecanique.heuresTenues() > 0) {
                Component court = Component.translatable(
                        "gui.moretransport_bike.etat_court", Math.round(etat * 100));
                graphismes.drawString(font, court, 8, ETAT_Y, couleur, false);
                Component heures = Component.translatable(
                        "gui.moretransport_bike.moteur_heures",
                        mecanique.heures(), mecanique.heuresTenues());
                int voyant = mecanique.voyantMoteur();
                // Right-aligned to end 8 pixels from the right edge. A voyant of 2 or more is red,
                // 1 orange, anything else grey.
                graphismes.drawString(font, heures,
                        imageWidth - 8 - font.width(heures), ETAT_Y,
                        voyant >= 2 ? 0xA8281E : voyant == 1 ? 0x9A6200 : 0x3F3F3F,
                        false);
            } else {
                graphismes.drawString(font, ligne,
                        JAUGE_X + (JAUGE_L - font.width(ligne)) / 2, ETAT_Y,
                        couleur, false);
            }
        }
    }

    @Override
    public void render(GuiGraphics graphismes, int sourisX, int sourisY, float partialTick) {
        super.render(graphismes, sourisX, sourisY, partialTick);
        renderTooltip(graphismes, sourisX, sourisY);

        VehicleEntity vehicule = vehicule();
        if (vehicule == null) return;
        // At most one tooltip per frame, contact button first. The key-slot area, from (7, 21) to
        // (24, 38), matches the 18×18 frame drawn in renderBg. The status hover strip is 9 pixels
        // high and as wide as the gauge, whichever layout the row uses.
        if (survole(sourisX, sourisY, CONTACT_X, BOUTON_Y)) {
            graphismes.renderTooltip(font, Component.translatable(vehicule.contact()
                    ? "gui.moretransport_bike.contact.coupe"
                    : vehicule.mecanique().aSaCle() ? "gui.moretransport_bike.contact.mettre"
                    : "gui.moretransport_bike.contact.sans_cle"), sourisX, sourisY);
        } else if (menu.getSlot(VehicleMenu.CASE_CLE).getItem().isEmpty()
                && sourisX >= leftPos + VehicleMenu.CLE_X - 1 && sourisX < leftPos + VehicleMenu.CLE_X + 17
                && sourisY >= topPos + VehicleMenu.CLE_Y - 1 && sourisY < topPos + VehicleMenu.CLE_Y + 17) {
            /* Infobulle de la case à clé, seulement quand elle est vide :
               pleine, c'est l'infobulle de l'objet qui s'affiche. */
            graphismes.renderTooltip(font,
                    Component.translatable("gui.moretransport_bike.case_cle"), sourisX, sourisY);
        } else if (aUnGyrophare() && survole(sourisX, sourisY, GYRO_X, BOUTON_Y)) {
            graphismes.renderTooltip(font, Component.translatable(vehicule.gyrophare()
                    ? "gui.moretransport_bike.gyrophare.eteindre"
                    : "gui.moretransport_bike.gyrophare.allumer"), sourisX, sourisY);
        } else if (sourisX >= leftPos + JAUGE_X && sourisX < leftPos + JAUGE_X + JAUGE_L
                && sourisY >= topPos + ETAT_Y && sourisY < topPos + ETAT_Y + 9) {
            // Survol de la rangée d'état : comment réparer.
            graphismes.renderTooltip(font,
                    Component.translatable("gui.moretransport_bike.etat.reparer"), sourisX, sourisY);
        }
    }

    /**
     * x and y are panel-relative. The box is BOUTON pixels square and half-open, so the pixel at x
     * + BOUTON is outside.
     */
    private boolean survole(double sourisX, double sourisY, int x, int y) {
        return sourisX >= leftPos + x && sourisX < leftPos + x + BOUTON
                && sourisY >= topPos + y && sourisY < topPos + y + BOUTON;
    }

    @Override
    public boolean mouseClicked(double sourisX, double sourisY, int bouton) {
        // Left button only. Ids sent to the menu are 0 for contact and 1 for the beacon; a beacon
        // click on a vehicle without one falls through to the default handling.
        if (bouton == 0 && vehicule() != null) {
            Integer lequel = null;
            if (survole(sourisX, sourisY, CONTACT_X, BOUTON_Y)) lequel = VehicleMenu.CONTACT;
            else if (aUnGyrophare() && survole(sourisX, sourisY, GYRO_X, BOUTON_Y))
                lequel = VehicleMenu.GYROPHARE;
            if (lequel != null) {
                Minecraft jeu = Minecraft.getInstance();
                // Only sends the id; the menu on the server acts on it.
                jeu.gameMode.handleInventoryButtonClick(menu.containerId, lequel);
                jeu.getSoundManager().play(SimpleSoundInstance
                        .forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
                // Returning true keeps the click from also reaching the slot handling in super.
                return true;
            }
        }
        return super.mouseClicked(sourisX, sourisY, bouton);
    }
}
