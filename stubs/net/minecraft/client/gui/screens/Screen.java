// Stand-in de Minecraft : un écran, ouvert par Minecraft.setScreen à la taille de la fenêtre.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** À l'ouverture, et quand la fenêtre change de taille. */
    public final void init(Minecraft jeu, int largeur, int hauteur) {
        minecraft = jeu;
        font = jeu.font;
        width = largeur;
        height = hauteur;
        init();
    }

    protected void init() {
    }

    public void render(GuiGraphics graphismes, int sourisX, int sourisY, float partialTick) {
    }

    public boolean mouseClicked(double sourisX, double sourisY, int bouton) {
        return false;
    }

    public boolean mouseScrolled(double sourisX, double sourisY, double dx, double dy) {
        return false;
    }

    /** Quand l'écran est remplacé ou fermé. */
    public void removed() {
    }
}
