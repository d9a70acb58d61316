// Stand-in de Minecraft : la police du jeu ; rien ne se dessine, les largeurs sont plausibles (6 pixels par caractère).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
    private static final int CHASSE = 6;

    public int width(String texte) {
        // Every character counts six pixels here, unlike Minecraft, which adds up each glyph's own
        // advance from the font.
        return texte.length() * CHASSE;
    }

    public int width(FormattedText texte) {
        return width(texte.getString());
    }

    public int width(FormattedCharSequence texte) {
        return width(texte.texte());
    }

    public String plainSubstrByWidth(String texte, int largeur) {
        return texte.substring(0, Math.min(texte.length(), Math.max(0, largeur / CHASSE)));
    }

    /** Coupe le texte en lignes d'au plus cette largeur, entre les mots quand c'est possible. */
    public List<FormattedCharSequence> split(FormattedText texte, int largeur) {
        List<FormattedCharSequence> lignes = new ArrayList<>();
        String ligne = "";
        for (String mot : texte.getString().split(" ")) {
            String essai = ligne.isEmpty() ? mot : ligne + " " + mot;
            // A word wider than the limit stays whole on its own line here, whereas Minecraft
            // breaks it inside the word.
            if (width(essai) <= largeur || ligne.isEmpty()) ligne = essai;
            else {
                String faite = ligne;
                lignes.add(() -> faite);
                ligne = mot;
            }
        }
        String derniere = ligne;
        lignes.add(() -> derniere);
        return lignes;
    }

    public int drawInBatch(String texte, float x, float y, int couleur, boolean ombre, Matrix4f pose, MultiBufferSource tampons,
                           DisplayMode mode, int fond, int lumiere) {
        return (int) x + width(texte);
    }

    public enum DisplayMode {
        POLYGON_OFFSET
    }
}
