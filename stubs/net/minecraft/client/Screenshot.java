// Stand-in de Minecraft : la capture d'écran ; rien n'étant dessiné, elle écrit une image vide de la taille de la fenêtre,
// sous screenshots/ du dossier du jeu.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(File dossierDuJeu, String nom, RenderTarget cible, Consumer<Component> message) {
        File fichier = new File(new File(dossierDuJeu, "screenshots"), nom);
        try {
            fichier.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(cible.width, cible.height, BufferedImage.TYPE_INT_RGB), "png", fichier);
            message.accept(Component.translatable("screenshot.success", fichier.getName()));
        } catch (IOException e) {
            message.accept(Component.translatable("screenshot.failure", e.getMessage()));
        }
    }
}
