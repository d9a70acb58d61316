/*
 * Draws the paint booth's container screen with filled rectangles and no texture: a bevelled grey
 * panel, sixteen dye slots in two rows of eight, the player inventory and hotbar, and an energy
 * gauge only when power is required. Frame positions come from the menu's RANG_Y and POCHES_Y, so
 * moving slots in the menu moves their frames too. A status line compares the menu's energy with
 * the block entity's COUT.
 */
package com.evvalia.garage.client;

import com.evvalia.garage.CabinePeintureBlockEntity;
import com.evvalia.garage.CabinePeintureMenu;
import com.evvalia.garage.Machines;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Écran de la cabine de peinture : seize cases de teinture (une par
 * couleur, deux rangées de huit), l'inventaire du joueur, et, si le
 * courant est requis, une jauge d'énergie.
 */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public class CabinePeintureScreen extends AbstractContainerScreen<CabinePeintureMenu> {
    public CabinePeintureScreen(CabinePeintureMenu menu, Inventory sac, Component titre) {
        super(menu, sac, titre);
        imageHeight = 166;
        inventoryLabelY = 73;
    }

    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        event.register(Machines.CABINE_MENU.get(), CabinePeintureScreen::new);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partiel, int sourisX, int sourisY) {
        int x = leftPos, y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF000000);
        g.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, 0xFFC6C6C6);
        g.fill(x + 1, y + 1, x + imageWidth - 2, y + 2, 0xFFFFFFFF);
        g.fill(x + 1, y + 1, x + 2, y + imageHeight - 2, 0xFFFFFFFF);
        g.fill(x + 2, y + imageHeight - 2, x + imageWidth - 1, y + imageHeight - 1, 0xFF555555);
        g.fill(x + imageWidth - 2, y + 2, x + imageWidth - 1, y + imageHeight - 1, 0xFF555555);
        /* Cases de teinture (2×8), avec pastille de couleur quand elles sont vides. */
        for (int i = 0; i < 16; i++) {
            // Row-major layout: i = 10 gives column 2 and row 1, so cx = x + 43 and cy is one row
            // (18 px) below the first; the -1 puts the 18 px frame one pixel above the slot
            // position.
            int cx = x + 7 + (i % 8) * 18, cy = y + CabinePeintureMenu.RANG_Y - 1 + (i / 8) * 18;
            caseVide(g, cx, cy);
            if (!menu.getSlot(i).hasItem()) {
                // Slot index i doubles as the dye id, so each empty slot shows its own colour as
                // an 8×8 swatch centred in the frame; OR-ing in 0xFF000000 makes that colour
                // opaque.
                g.fill(cx + 5, cy + 5, cx + 13, cy + 13,
                        0xFF000000 | DyeColor.byId(i).getTextureDiffuseColor());
            }
        }
        /* Inventaire joueur + hotbar. */
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) caseVide(g, x + 7 + c * 18, y + CabinePeintureMenu.POCHES_Y - 1 + r * 18);
        // The hotbar frame starts 4 px below the end of the third pocket row, whose frame spans
        // POCHES_Y + 35 to + 53.
        for (int c = 0; c < 9; c++) caseVide(g, x + 7 + c * 18, y + CabinePeintureMenu.POCHES_Y + 57);
        /* Jauge d'énergie si le courant est requis. */
        if (Machines.courantRequis()) {
            int bx = x + 156, by = y + CabinePeintureMenu.RANG_Y - 1;
            // 20000 is the gauge's full scale and larger values are capped; for example, 5000
            // energy gives part 0.25 and a 9 px bar out of 34, filled upward from the bottom.
            float part = Math.min(1f, menu.energie() / 20000f);
            g.fill(bx, by, bx + 12, by + 36, 0xFF373737);
            g.fill(bx + 1, by + 1, bx + 11, by + 35, 0xFF1A1A1A);
            int h = Math.round(34 * part);
            g.fill(bx + 1, by + 35 - h, bx + 11, by + 35, 0xFFD8402A);
        }
    }

    /**
     * The dark top and left edges with the white bottom and right edges give the 18 px frame an
     * inset look.
     */
    private static void caseVide(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, 0xFF8B8B8B);
        g.fill(x, y, x + 17, y + 1, 0xFF373737);
        g.fill(x, y, x + 1, y + 17, 0xFF373737);
        g.fill(x + 1, y + 17, x + 18, y + 18, 0xFFFFFFFF);
        g.fill(x + 17, y + 1, x + 18, y + 18, 0xFFFFFFFF);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int sourisX, int sourisY) {
        super.renderLabels(g, sourisX, sourisY);
        // The machine counts as ready when power is not required or the stored energy reaches
        // COUT.
        boolean prete = !Machines.courantRequis() || menu.energie() >= CabinePeintureBlockEntity.COUT;
        Component etat = Component.translatable(prete
                ? "gui.moretransport_bike.cabine.prete" : "gui.moretransport_bike.cabine.courant");
        g.drawString(font, etat, 8, 62, prete ? 0x2E6B1F : 0xA8281E, false);
    }

    @Override
    public void render(GuiGraphics g, int sourisX, int sourisY, float partiel) {
        super.render(g, sourisX, sourisY, partiel);
        // The tooltip is drawn after super.render so that it appears above the slots and items.
        renderTooltip(g, sourisX, sourisY);
    }
}
