package com.evvalia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/**
 * Les fournitures du panneau de bord : le fond, les vis des coins, le cadre des
 * jauges, la barre de courant, la flèche, la case d'inventaire. Toutes les
 * images sont rangées sous {@code textures/gui/panneau}.
 */
public final class Panneau {

    private Panneau() {
    }

    /**
     * Every image path is resolved under the moretransport_bike namespace, inside
     * textures/gui/panneau/.
     */
    private static ResourceLocation img(String nom) {
        return ResourceLocation.fromNamespaceAndPath("moretransport_bike", "textures/gui/panneau/" + nom);
    }

    /** 256x256, étirée en fond. */
    public static final ResourceLocation FOND = img("base.png");
    public static final ResourceLocation VIS = img("vis.png");
    public static final ResourceLocation JAUGE_CADRE = img("gauge/normal.png");
    /** 16x58 : les graduations de la grande jauge. */
    public static final ResourceLocation JAUGE_GRANDE = img("gauge/standard.png");
    /** 16x46 : les graduations de la jauge moyenne. */
    public static final ResourceLocation JAUGE_MOYENNE = img("gauge/small_med.png");
    public static final ResourceLocation BARRE_CADRE = img("bar/base.png");
    public static final ResourceLocation BARRE_COURANT = img("bar/vertical_power.png");
    public static final ResourceLocation FLECHE = img("progress/right.png");
    public static final ResourceLocation CASE = img("slot/normal.png");
    /** 200x60 : trois états empilés, de 20 de haut chacun. */
    public static final ResourceLocation BOUTON = img("button.png");

    public static final ResourceLocation ICONE_VIDANGE = img("gas_mode_dump.png");

    /** La couleur des titres. */
    public static final int TITRE = 0x404040;

    /**
     * Étire le fond au rectangle voulu et pose une vis dans chaque coin.
     */
    public static void tole(GuiGraphics g, int x, int y, int largeur, int hauteur) {
        // The whole 256x256 image is the zone to stretch. Only 4-pixel corners keep their pixels,
        // so the background fits any panel size.
        neuf(g, FOND, x, y, largeur, hauteur, 4, 4, 256, 256, 0, 0, 256, 256);
        // Une vis dans chaque coin.
        int[][] coins = {{2, 2}, {largeur - 9, 2}, {2, hauteur - 7}, {largeur - 9, hauteur - 7}};
        // Each screw is 7x7. The right screws end 2 pixels before the right edge (largeur - 9 +
        // 7). The bottom screws end exactly on the bottom edge (hauteur - 7 + 7).
        for (int[] c : coins) {
            g.blit(VIS, x + c[0], y + c[1], 0, 0, 7, 7, 7, 7);
        }
    }

    /** Une case d'inventaire vide. */
    public static void caseVide(GuiGraphics g, int x, int y) {
        g.blit(CASE, x, y, 0, 0, 18, 18, 18, 18);
    }

    /**
     * Le cadre commun des jauges, étiré au format voulu sans abîmer ses bords.
     */
    public static void cadre(GuiGraphics g, int x, int y, int largeur, int hauteur) {
        // The frame image is 5x5 with 2-pixel corners, so only its single middle row and column
        // are stretched.
        neuf(g, JAUGE_CADRE, x, y, largeur, hauteur, 2, 2, 5, 5, 0, 0, 5, 5);
    }

    /**
     * Une jauge : son cadre et le niveau coloré qui le remplit par le bas.
     *
     * <p>Le niveau est posé depuis le bas par carreaux de 16. Un niveau même
     * minuscule garde au moins un pixel, pour que la jauge ne paraisse jamais
     * vide quand elle contient un peu.
     *
     * @param capacite la valeur qui remplit la jauge ; nul ou négatif la laisse vide
     * @param liquide  l'image du contenu, déjà tirée de son atlas
     * @param teinte   sa teinte propre, en RVB
     */
    public static void jauge(GuiGraphics g, int x, int y, boolean grande, int quantite, int capacite,
            TextureAtlasSprite liquide, int teinte) {
        // The inside of the frame is hauteur - 2 high (58 or 46), which matches the graduation
        // images.
        int hauteur = grande ? 60 : 48;
        cadre(g, x, y, 18, hauteur);

        // A zero capacity would divide by zero, and an empty gauge draws no level at all.
        if (quantite > 0 && capacite > 0) {
            // Example on the large gauge: 500 of 1000 gives round(0.5 * 58) = 29. A quantity of 1
            // in 1000 gives round(0.058) = 0, which is raised to 1.
            int niveau = Math.max(1, Math.round(quantite / (float) capacite * (hauteur - 2)));
            // The level is capped at the inner height, so 1500 of 1000 gives 87, which is capped
            // to 58.
            carreler(g, liquide, teinte, x + 1, y + 1, 16, hauteur - 2, Math.min(niveau, hauteur - 2));
        }

        // Les graduations par-dessus le niveau.
        int repere = grande ? 58 : 46;
        // Drawn last so the graduations sit over the level. The source region is the whole 16 x
        // repere image, the same size as the destination, so nothing is stretched.
        g.blit(grande ? JAUGE_GRANDE : JAUGE_MOYENNE, x + 1, y + 1, 16, hauteur - 2, 0, 0, 16, repere, 16, repere);
    }

    /**
     * La flèche qui se remplit de gauche à droite au fil du travail : le dessin
     * vide d'abord, puis la partie pleine par-dessus.
     *
     * @param part le travail fait, de 0 à 1
     */
    public static void fleche(GuiGraphics g, int x, int y, float part) {
        // The image is 32x24 in rows of 8. Row v=0 is the empty arrow and row v=8 is the full one.
        g.blit(FLECHE, x, y, 0, 0, 32, 8, 32, 24);
        // Out-of-range parts are clamped and the width is truncated. For example, 0.5 gives 16
        // pixels, and 0.03 gives 0, so no filled part is drawn.
        int rempli = (int) (Math.max(0.0F, Math.min(1.0F, part)) * 32);
        if (rempli > 0) {
            g.blit(FLECHE, x, y, 0, 8, rempli, 8, 32, 24);
        }
    }

    /** La barre de courant, qui monte avec la part donnée. */
    public static void barreDeCourant(GuiGraphics g, int x, int y, float part) {
        // A 6x54 frame cut from a 5x5 image with 2-pixel corners. The inner area is 4 wide and 52
        // high.
        neuf(g, BARRE_CADRE, x, y, 6, 54, 2, 2, 5, 5, 0, 0, 5, 5);
        // 52 is the inner height, so 0.5 shows 26 pixels.
        int affiche = (int) (Math.max(0.0F, Math.min(1.0F, part)) * 52);
        // The bar ends 1 pixel above the frame's bottom edge. It shows the bottom affiche rows of
        // the 4x52 image.
        if (affiche > 0) {
            // Le courant monte par le bas.
            g.blit(BARRE_COURANT, x + 1, y + 54 - 1 - affiche, 4, affiche, 0, 52 - affiche, 4, affiche, 4, 52);
        }
    }

    /**
     * Un bouton de 10x10 taillé dans {@link #BOUTON}, l'état choisi selon que le
     * curseur le survole ou non, et son icône par-dessus.
     */
    public static void bouton(GuiGraphics g, int x, int y, ResourceLocation icone, boolean survole) {
        // Hovered picks the state at v=40, otherwise v=20. The corners are cut 20 wide, but on a
        // 10-wide button they shrink to 5, so there is no stretched middle across. Vertically, the
        // 4-pixel corners leave a 2-pixel middle.
        neuf(g, BOUTON, x, y, 10, 10, 20, 4, 200, 20, 0, (survole ? 2 : 1) * 20, 200, 60);
        // The icon is 10x10 and covers the whole button.
        g.blit(icone, x, y, 0, 0, 10, 10, 10, 10);
    }

    /**
     * Étire une zone d'image en neuf parts : les coins gardent leurs pixels, les
     * bords et le milieu s'étirent.
     */
    public static void neuf(GuiGraphics g, ResourceLocation img, int x, int y, int largeur, int hauteur,
            int cx, int cy, int zoneL, int zoneH, int vx, int vy, int imageL, int imageH) {
        // Corners never take more than half the target. For example, corner 20 on width 10 gives
        // 5, so milieuL and milieuH never go below 0.
        int coinL = Math.min(cx, largeur / 2);
        int coinH = Math.min(cy, hauteur / 2);
        int milieuL = largeur - 2 * coinL;
        int milieuH = hauteur - 2 * coinH;

        // The source middle always lies between the full-size corners, even when the drawn corners
        // were shrunk.
        int milieuSrc = zoneL - 2 * cx;
        int milieuSrcH = zoneH - 2 * cy;

        // Les quatre coins à leurs cases ; le droit et le bas partent de la droite
        // et du bas de la zone réservée dans l'image.
        g.blit(img, x, y, coinL, coinH, vx, vy, coinL, coinH, imageL, imageH);
        // The right and bottom corners are cut from the far end of the zone, so shrinking keeps
        // the outer pixels.
        g.blit(img, x + largeur - coinL, y, coinL, coinH, vx + zoneL - coinL, vy, coinL, coinH, imageL, imageH);
        g.blit(img, x, y + hauteur - coinH, coinL, coinH, vx, vy + zoneH - coinH, coinL, coinH, imageL, imageH);
        g.blit(img, x + largeur - coinL, y + hauteur - coinH, coinL, coinH, vx + zoneL - coinL, vy + zoneH - coinH,
                coinL, coinH, imageL, imageH);

        // Haut et bas s'étirent sur la largeur, les côtés sur la hauteur, le milieu
        // sur les deux.
        if (milieuL > 0) {
            g.blit(img, x + coinL, y, milieuL, coinH, vx + cx, vy, milieuSrc, coinH, imageL, imageH);
            g.blit(img, x + coinL, y + hauteur - coinH, milieuL, coinH, vx + cx, vy + zoneH - coinH, milieuSrc, coinH,
                    imageL, imageH);
        }
        if (milieuH > 0) {
            g.blit(img, x, y + coinH, coinL, milieuH, vx, vy + cy, coinL, milieuSrcH, imageL, imageH);
            g.blit(img, x + largeur - coinL, y + coinH, coinL, milieuH, vx + zoneL - coinL, vy + cy, coinL, milieuSrcH,
                    imageL, imageH);
        }
        // The centre is drawn only when both the width and the height leave a middle.
        if (milieuL > 0 && milieuH > 0) {
            g.blit(img, x + coinL, y + coinH, milieuL, milieuH, vx + cx, vy + cy, milieuSrc, milieuSrcH,
                    imageL, imageH);
        }
    }

    /**
     * Pave la zone de carreaux de 16 de l'image, depuis le bas et sur
     * {@code niveau} pixels ; la rangée du haut est rognée à la hauteur du
     * remplissage.
     *
     * @param teinte en RVB
     */
    public static void carreler(GuiGraphics g, TextureAtlasSprite image, int teinte, int x, int y, int largeur,
            int hauteur, int niveau) {
        // Example: 0xFF8000 gives (1.0, 0.502, 0.0). Alpha is always 1.
        RenderSystem.setShaderColor(((teinte >> 16) & 0xFF) / 255.0F, ((teinte >> 8) & 0xFF) / 255.0F,
                (teinte & 0xFF) / 255.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        // The sprite's UVs are atlas coordinates, so the whole atlas is bound.
        RenderSystem.setShaderTexture(0, image.atlasLocation());

        var matrice = g.pose().last().pose();
        // All tiles go into one QUADS buffer that is drawn once at the end.
        var tampon = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);

        int bas = y + hauteur;
        // Rows are stacked upward from bas. For example, niveau 40 gives rows of 16, 16 and 8.
        for (int ligne = 0; ligne < niveau; ligne += 16) {
            // La rangée du haut est rognée : on n'y garde que le bas de l'image.
            int h = Math.min(16, niveau - ligne);
            int haut = bas - ligne - h;
            for (int col = 0; col < largeur; col += 16) {
                int l = Math.min(16, largeur - col);
                float u0 = image.getU0();
                // A narrower last column samples only its own share of the sprite width. For
                // example, 8 pixels sample the left half.
                float u1 = image.getU(l / 16f);
                // A cropped row starts lower in the sprite. For example, h = 8 samples its bottom
                // half.
                float v0 = image.getV((16 - h) / 16f);
                float v1 = image.getV1();
                int gauche = x + col;
                // Corners go bottom-left, bottom-right, top-right, top-left.
                tampon.addVertex(matrice, gauche, haut + h, 0).setUv(u0, v1);
                tampon.addVertex(matrice, gauche + l, haut + h, 0).setUv(u1, v1);
                tampon.addVertex(matrice, gauche + l, haut, 0).setUv(u1, v0);
                tampon.addVertex(matrice, gauche, haut, 0).setUv(u0, v0);
            }
        }

        // buildOrThrow throws on an empty buffer, so niveau and largeur must both be above zero.
        BufferUploader.drawWithShader(tampon.buildOrThrow());
        RenderSystem.disableBlend();
        // Retour au blanc : sans ça, ce qui se dessine juste après garderait la teinte.
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }
}
