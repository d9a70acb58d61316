// Stand-in de Minecraft : l'écran d'inventaire du joueur, et le rendu d'une entité dans un écran, par son rendu inscrit.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player joueur) {
        super(joueur.inventoryMenu, joueur.getInventory(), Component.translatable("container.crafting"));
    }

    /**
     * Empty here, whereas Minecraft's inventory screen draws its background texture and the player
     * model in this method.
     */
    @Override
    protected void renderBg(GuiGraphics graphismes, float partialTick, int sourisX, int sourisY) {
    }

    public static void renderEntityInInventory(GuiGraphics graphismes, float x, float y, float echelle, Vector3f decalage,
                                               Quaternionf pose, @Nullable Quaternionf camera, LivingEntity entite) {
        PoseStack pile = graphismes.pose();
        pile.pushPose();
        pile.translate(x, y, 50.0D);
        pile.scale(echelle, echelle, -echelle);
        pile.translate(decalage.x, decalage.y, decalage.z);
        pile.mulPose(pose);
        Minecraft.getInstance().getEntityRenderDispatcher().render(entite, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F, pile,
                Minecraft.getInstance().tampons, LightTexture.FULL_BRIGHT);
        pile.popPose();
    }
}
