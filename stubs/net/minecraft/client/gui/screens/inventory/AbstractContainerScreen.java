// Stand-in de Minecraft : l'écran d'un menu : panneau centré dans la fenêtre, cases, étiquettes, infobulle de la case
// survolée ; un clic sur une case part au menu du serveur (gameMode.handleInventoryMouseClick).
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory sac, Component titre) {
        super(titre);
        this.menu = menu;
        this.playerInventoryTitle = sac.getDisplayName();
        this.inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics graphismes, float partialTick, int sourisX, int sourisY);

    protected void renderLabels(GuiGraphics graphismes, int sourisX, int sourisY) {
        graphismes.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphismes.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics graphismes, int sourisX, int sourisY, float partialTick) {
        renderBg(graphismes, partialTick, sourisX, sourisY);
        hoveredSlot = caseSous(sourisX, sourisY);
        graphismes.pose().pushPose();
        graphismes.pose().translate(leftPos, topPos, 0.0F);
        // Only items are rendered here; Minecraft's screen also highlights the hovered slot and
        // draws the carried stack at the cursor.
        for (Slot c : menu.slots) graphismes.renderItem(c.getItem(), c.x, c.y);
        renderLabels(graphismes, sourisX, sourisY);
        graphismes.pose().popPose();
    }

    /** L'infobulle de l'objet de la case survolée. */
    protected void renderTooltip(GuiGraphics graphismes, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem())
            graphismes.renderComponentTooltip(font, hoveredSlot.getItem().getTooltipLines(Item.TooltipContext.EMPTY, minecraft.player,
                    TooltipFlag.NORMAL), x, y);
    }

    protected boolean isHovering(int x, int y, int largeur, int hauteur, double sourisX, double sourisY) {
        double sx = sourisX - leftPos;
        double sy = sourisY - topPos;
        return sx >= x - 1 && sx < x + largeur + 1 && sy >= y - 1 && sy < y + hauteur + 1;
    }

    @Nullable
    private Slot caseSous(double sourisX, double sourisY) {
        for (Slot c : menu.slots) {
            if (isHovering(c.x, c.y, 16, 16, sourisX, sourisY)) return c;
        }
        return null;
    }

    /** Un clic sur une case la prend ou y pose (bouton 0 : toute la pile, 1 : la moitié ou un seul). */
    @Override
    public boolean mouseClicked(double sourisX, double sourisY, int bouton) {
        Slot c = caseSous(sourisX, sourisY);
        if (c == null) return false;
        // Every slot click is sent as PICKUP here, whereas Minecraft's screen also handles
        // shift-click quick moves, drags, double-click collection and clicks outside the panel.
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, c.index, bouton, ClickType.PICKUP, minecraft.player);
        return true;
    }
}
