// Stand-in de Minecraft : le pinceau des écrans. Rien ne se dessine ; il garde les textes écrits et la dernière infobulle,
// pour qu'on lise ce qu'un écran montre.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    /** Les textes écrits, dans l'ordre. */
    public final List<String> textes = new ArrayList<>();
    /** Les lignes de la dernière infobulle montrée, nulle s'il n'y en a pas eu. */
    @Nullable
    public List<String> infobulle;

    public GuiGraphics(Minecraft jeu, MultiBufferSource tampons) {
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Every blit, fill, outline, color, scissor and item call here has an empty body, whereas
     * Minecraft's GuiGraphics draws or changes render state; only the text and tooltip methods
     * leave a trace.
     */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int largeur, int hauteur) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int largeur, int hauteur, int texL, int texH) {
    }

    public void blit(ResourceLocation texture, int x, int y, int largeur, int hauteur, float u, float v, int largeurU, int hauteurV,
                     int texL, int texH) {
    }

    public void fill(int x0, int y0, int x1, int y1, int couleur) {
    }

    public void fill(RenderType type, int x0, int y0, int x1, int y1, int couleur) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int haut, int bas) {
    }

    public void renderOutline(int x, int y, int largeur, int hauteur, int couleur) {
    }

    public void setColor(float r, float g, float b, float a) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }

    public void renderItem(ItemStack pile, int x, int y) {
    }

    public void renderFakeItem(ItemStack pile, int x, int y) {
    }

    public int drawString(Font police, String texte, int x, int y, int couleur, boolean ombre) {
        textes.add(texte);
        return x + police.width(texte);
    }

    public int drawString(Font police, Component texte, int x, int y, int couleur, boolean ombre) {
        return drawString(police, texte.getString(), x, y, couleur, ombre);
    }

    public int drawString(Font police, FormattedCharSequence texte, int x, int y, int couleur, boolean ombre) {
        return drawString(police, texte.texte(), x, y, couleur, ombre);
    }

    public void drawWordWrap(Font police, FormattedText texte, int x, int y, int largeur, int couleur) {
        for (FormattedCharSequence ligne : police.split(texte, largeur)) textes.add(ligne.texte());
    }

    public void renderTooltip(Font police, Component texte, int x, int y) {
        renderComponentTooltip(police, List.of(texte), x, y);
    }

    public void renderComponentTooltip(Font police, List<Component> lignes, int x, int y) {
        // Unlike Minecraft, which draws the tooltip box, this only records each line's plain
        // string and replaces any earlier tooltip.
        infobulle = lignes.stream().map(Component::getString).toList();
    }
}
