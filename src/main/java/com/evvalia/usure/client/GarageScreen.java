/*
 * Client screen for GarageMenu, registered on the mod event bus. It draws a taller panel, a frame
 * around each garage slot, a greyed picture of the expected part in each empty slot, a status line
 * with the vehicle's condition and engine hours, and a style button. The button appears only when
 * the vehicle has style parts, and clicking it sends a menu button id to the server. All
 * vehicle-dependent drawing and tooltips stop when menu.engin() is null.
 */
package com.evvalia.usure.client;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.usure.Garage;
import com.evvalia.usure.GarageMenu;
import com.evvalia.usure.Mecanique;
import com.evvalia.usure.Moteurs;
import com.evvalia.usure.Pneus;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * L'écran du garage : les cases du moteur, des roues et de la tôle, avec l'état de l'engin,
 * les heures du moteur et l'usure des pneus.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public class GarageScreen extends AbstractContainerScreen<GarageMenu> {

    /**
     * Panel texture; slot frames are taken from its 18 by 18 area at u 176, v 0.
     */
    private static final ResourceLocation PANNEAU =
            ResourceLocation.fromNamespaceAndPath("moretransport_bike", "textures/gui/garage.png");

    /** Hauteur de la ligne d'état. */
    private static final int ETAT_Y = 82;

    public GarageScreen(GarageMenu menu, Inventory sac, Component titre) {
        super(menu, sac, titre);
        // Panneau allongé pour les cases du garage.
        this.imageHeight = 188;
        // Keeps the inventory label 94 pixels above the bottom edge when the panel height changes.
        this.inventoryLabelY = imageHeight - 94;
    }

    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        event.register(Garage.MENU.get(), GarageScreen::new);
    }

    @Override
    protected void renderBg(GuiGraphics graphismes, float partialTick, int sourisX, int sourisY) {
        graphismes.blit(PANNEAU, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // Le cadre de chaque case du garage.
        for (int rang = 0; rang < GarageMenu.PREMIERE_DU_SAC; rang++) {
            Slot slot = menu.getSlot(rang);
            graphismes.blit(PANNEAU, leftPos + slot.x - 1, topPos + slot.y - 1, 176, 0, 18, 18);
        }
        VehicleEntity engin = menu.engin();
        if (engin == null) {
            return;
        }
        fantome(graphismes, GarageMenu.CASE_MOTEUR, Moteurs.piece(engin, Moteurs.MOTEUR));
        fantome(graphismes, GarageMenu.CASE_ROUE_AVANT, Moteurs.piece(engin, Moteurs.ROUE_AVANT));
        fantome(graphismes, GarageMenu.CASE_ROUE_ARRIERE, Moteurs.piece(engin, Moteurs.ROUE_ARRIERE));
        // The tole slot always shows a steel plate, whatever the vehicle.
        fantome(graphismes, GarageMenu.CASE_TOLE,
                BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
                        "moreindustry_workshop", "plaque_d_acier")));
    }

    /** La pièce attendue, en fantôme, dans une case vide. */
    private void fantome(GuiGraphics graphismes, int rang, Item piece) {
        Slot slot = menu.getSlot(rang);
        // Nothing is drawn over an occupied slot, or when there is no expected part (air).
        if (slot.hasItem() || piece == Items.AIR) {
            return;
        }
        int x = leftPos + slot.x;
        int y = topPos + slot.y;
        graphismes.renderFakeItem(new ItemStack(piece), x, y);
        // Half-transparent grey (alpha 0x80) over the item, so it looks like a ghost.
        graphismes.fill(RenderType.guiGhostRecipeOverlay(),
                x, y, x + 16, y + 16, 0x808B8B8B);
    }

    @Override
    protected void renderLabels(GuiGraphics graphismes, int sourisX, int sourisY) {
        super.renderLabels(graphismes, sourisX, sourisY);
        VehicleEntity engin = menu.engin();
        if (engin == null) {
            return;
        }
        Mecanique mecanique = engin.mecanique();
        float etat = engin.etat();

        // The condition is shown as a rounded percentage, for example 0.456 gives 46. The colour
        // is red below 0.3, amber below 0.6 and green otherwise.
        Component ligne = Component.translatable("gui.moretransport_bike.etat_court",
                Math.round(etat * 100));
        graphismes.drawString(font, ligne, 8, ETAT_Y,
                etat < 0.3F ? 0xA8281E : etat < 0.6F ? 0x9A6200 : 0x2E6B1F, false);

        // L'échéance du moteur, à droite de la ligne d'état quand il en a une.
        if (mecanique.heuresTenues() > 0) {
            Component heures = Component.translatable("gui.moretransport_bike.moteur_heures",
                    mecanique.heures(), mecanique.heuresTenues());
            // Warning level 2 or more draws red, 1 draws amber, and anything else draws dark grey.
            int voyant = mecanique.voyantMoteur();
            graphismes.drawString(font, heures,
                    imageWidth - 8 - font.width(heures), ETAT_Y,
                    voyant >= 2 ? 0xA8281E : voyant == 1 ? 0x9A6200 : 0x3F3F3F, false);
        }

    }

    /**
     * Entry i names slot i, so this order must match the menu's slot indices for the first four
     * slots.
     */
    private static final String[] NOMS = {
            "gui.moretransport_bike.garage.moteur",
            "gui.moretransport_bike.garage.roue_avant",
            "gui.moretransport_bike.garage.roue_arriere",
            "gui.moretransport_bike.garage.tole"
    };

    /** Le bouton de style, en haut à droite du panneau. */
    private static final int STYLE_X = 124;
    /**
     * The button spans x 124 to 170 and y 4 to 17 relative to the panel.
     */
    private static final int STYLE_Y = 4;
    private static final int STYLE_L = 46;
    private static final int STYLE_H = 13;

    /** Le bouton ne paraît que si l'engin a des pièces de style. */
    private boolean aUnStyle() {
        return menu.engin() != null && PiecesStyle.aDesPieces(menu.engin());
    }

    /**
     * The bounds are half-open, so the pixel at x = left edge + 170 is already outside.
     */
    private boolean surStyle(double x, double y) {
        return x >= leftPos + STYLE_X && x < leftPos + STYLE_X + STYLE_L
                && y >= topPos + STYLE_Y && y < topPos + STYLE_Y + STYLE_H;
    }

    @Override
    public boolean mouseClicked(double x, double y, int bouton) {
        // Le clic passe au serveur comme bouton de menu.
        if (bouton == 0 && aUnStyle() && surStyle(x, y)) {
            // Sent as menu button BOUTON_STYLE, then consumed so the click does not reach the slots.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, GarageMenu.BOUTON_STYLE);
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            return true;
        }
        return super.mouseClicked(x, y, bouton);
    }

    @Override
    public void render(GuiGraphics graphismes, int sourisX, int sourisY, float partialTick) {
        // The button is drawn after the base render so it sits over the panel, and before the
        // tooltips so they stay on top.
        super.render(graphismes, sourisX, sourisY, partialTick);
        if (aUnStyle()) {
            int x = leftPos + STYLE_X;
            int y = topPos + STYLE_Y;
            graphismes.fill(x, y, x + STYLE_L, y + STYLE_H,
                    surStyle(sourisX, sourisY) ? 0xFF3C6EA8 : 0xFF2E5684);
            graphismes.renderOutline(x, y, STYLE_L, STYLE_H, 0xFF1A2F4A);
            Component texte = Component.translatable("gui.moretransport_bike.garage.style");
            graphismes.drawString(font, texte, x + (STYLE_L - font.width(texte)) / 2, y + 3,
                    0xFFFFFFFF, false);
        }

        renderTooltip(graphismes, sourisX, sourisY);
        VehicleEntity engin = menu.engin();
        if (engin == null) {
            return;
        }

        // Le nom des cases vides : ce qu'il faudrait poser si la pièce manque.
        for (int rang = 0; rang < NOMS.length; rang++) {
            Slot slot = menu.getSlot(rang);
            // A hovered empty slot shows the name of the part it expects.
            if (!slot.hasItem() && isHovering(slot.x, slot.y, 16, 16, sourisX, sourisY)) {
                graphismes.renderTooltip(font,
                        Component.translatable(NOMS[rang]), sourisX, sourisY);
            }
        }

        for (int train = 0; train <= 1; train++) {
            // Loops over both wheels: train equal to Pneus.AVANT uses the front slot, and the
            // other value uses the rear slot.
            Slot slot = menu.getSlot(train == Pneus.AVANT ? GarageMenu.CASE_ROUE_AVANT : GarageMenu.CASE_ROUE_ARRIERE);
            if (slot.hasItem() && isHovering(slot.x, slot.y, 16, 16, sourisX, sourisY)) {
                // Bit 0 of the code marks a puncture and bits 1 and 2 hold the patch count (0 to
                // 3); code 5 means punctured with 2 patches. A missing component reads as 0, which
                // is intact with no patches. This tooltip is drawn 14 pixels lower so it does not
                // cover the item's own tooltip.
                int code = slot.getItem().getOrDefault(Garage.PNEU.get(), 0);
                boolean creve = (code & 1) != 0;
                graphismes.renderTooltip(font,
                        Component.translatable(creve ? "gui.moretransport_bike.garage.pneu_creve"
                                : "gui.moretransport_bike.garage.pneu", code >> 1 & 3, Pneus.RUSTINES_MAX),
                        sourisX, sourisY + 14);
            }
        }
    }
}
