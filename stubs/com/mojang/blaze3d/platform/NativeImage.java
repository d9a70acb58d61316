// Stand-in de Minecraft : une image en mémoire sur javax.imageio ; les pixels se lisent et s'écrivent au format du jeu
// (ABGR : l'octet bas est le rouge).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public NativeImage(int largeur, int hauteur, boolean remplirDeZeros) {
        this(new BufferedImage(largeur, hauteur, BufferedImage.TYPE_INT_ARGB));
    }

    public static NativeImage read(InputStream flux) throws IOException {
        BufferedImage lue = ImageIO.read(flux);
        if (lue == null) throw new IOException("Image illisible");
        BufferedImage argb = new BufferedImage(lue.getWidth(), lue.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.createGraphics().drawImage(lue, 0, 0, null);
        return new NativeImage(argb);
    }

    public int getPixelRGBA(int x, int y) {
        return echanger(image.getRGB(x, y));
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        image.setRGB(x, y, echanger(abgr));
    }

    /** ARGB <-> ABGR : le rouge et le bleu changent de place. */
    private static int echanger(int c) {
        return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF;
    }

    @Override
    public void close() {
    }
}
