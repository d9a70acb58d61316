/*
 * Draws a driver display and an ignition key onto a vehicle model in the caller's current pose, at
 * anchor points supplied by Reperes. dessiner is the entry point and hands off to ecran for the
 * display and to cle for the key. ecran builds a flat local frame from the screen corners so text
 * and quads can be laid out in fixed units, then fills it from the entity's speed, rev level,
 * fuel, condition and warning levels. Both ecran and cle push their own pose and pop it on every
 * exit path, so the caller's pose is left as it was.
 */
package com.evvalia.usure.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.evvalia.client.Reperes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;
import com.evvalia.usure.Mecanique;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Tableau de bord et clé de contact dessinés sur le modèle du véhicule, aux emplacements
 * donnés par {@link Reperes}.
 */
public final class Instruments {

    /** Largeur de l'affichage, en unités internes ; la hauteur suit la géométrie du modèle. */
    private static final float LARGEUR = 100.0F;
    /**
     * Number of rev segments; with LARGEUR 100 each segment is (100 - 12 - 11 * 1.5) / 12 ≈ 5.96
     * units wide.
     */
    private static final int PAVES = 12;

    private static final int FOND = 0xF0061224;
    private static final int LIBELLE = 0xFF7FA6C8;
    private static final int CHIFFRE = 0xFFE8F4FF;
    private static final int ETEINT = 0xFF2A3D52;
    private static final int VERT = 0xFF4CD964;
    private static final int ORANGE = 0xFFFF9F0A;
    private static final int ROUGE = 0xFFFF3B30;

    private Instruments() {
    }

    /**
     * A null reperes draws nothing, and the display and key are each skipped on their own when
     * their anchor is null. partialTick only feeds the rev bar, and lumiere only lights the key
     * because the display is drawn full bright.
     */
    public static void dessiner(PoseStack pose, MultiBufferSource tampons, VehicleEntity engin,
            Reperes reperes, Font police, float partialTick, int lumiere) {
        if (reperes == null) {
            return;
        }
        if (reperes.ecran() != null) {
            ecran(pose, tampons, engin, reperes, police, partialTick);
        }
        if (reperes.cle() != null) {
            cle(pose, tampons, engin, reperes, lumiere);
        }
    }

    // ----- affichage pilote ------------------------------------------------------------------

    private static void ecran(PoseStack pose, MultiBufferSource tampons, VehicleEntity engin,
            Reperes reperes, Font police, float partialTick) {
        // coins[0] is the top-left corner, coins[1] the top-right and coins[3] the bottom-left;
        // coins[2] is not read.
        Vec3[] coins = reperes.ecran();
        // Edge vectors from the top-left corner: along the top edge, and down the left edge.
        Vec3 droite = coins[1].subtract(coins[0]);
        Vec3 bas = coins[3].subtract(coins[0]);
        // The real top-edge length becomes LARGEUR units and the height keeps the same ratio; for
        // example, a 0.5 top edge and a 0.2 left edge give 0.2 / 0.5 * 100 = 40 units of height.
        float largeur = (float) droite.length();
        // Dessin en pixels d'écran (+y vers le bas), mis à l'échelle de la largeur définie.
        float hauteur = (float) (bas.length() / largeur * LARGEUR);

        pose.pushPose();
        pose.translate(coins[0].x, coins[0].y, coins[0].z);
        // Up is the reversed down edge, so the frame is built with y up; the negative y scale
        // below then makes drawing coordinates grow downward from the top-left corner.
        tourner(pose, droite.normalize(), bas.normalize().scale(-1));
        // s converts display units to model units, so 0 to LARGEUR spans exactly the top edge.
        float s = largeur / LARGEUR;
        pose.scale(s, -s, s); // y inversé : l'écran compte vers le bas
        // The matrix is taken after every transform; texte and pave only read it and never touch
        // the pose stack.
        Matrix4f m = pose.last().pose();

        Mecanique mecanique = engin.mecanique();
        if (!engin.contact()) {
            // Contact coupé : seul "OFF" s'affiche, et seulement si la clé est en place.
            if (mecanique.aSaCle()) {
                texte(police, m, tampons, "OFF", 42, hauteur / 2 - 4, 0xFF2A3440, 1);
            }
            // Popped before the early return so the push above stays matched.
            pose.popPose();
            return;
        }

        // Layers sit at rising z offsets so they do not overlap at the same depth: background 0,
        // empty tracks and segments 2, gauge fills 3, text 4.
        pave(tampons, m, 0, 0, LARGEUR, hauteur, 0, FOND);

        // Vitesse horizontale : déplacement d'un tick, 20 ticks par seconde, m/s vers km/h.
        double parTick = Math.hypot(engin.getX() - engin.xo, engin.getZ() - engin.zo);
        // Uses the previous-tick position, so vertical motion is ignored; for example, 0.5 blocks
        // per tick gives 0.5 * 20 = 10 m/s, which is 36 km/h.
        int kmh = (int) Math.round(parTick * 20.0 * 3.6);

        // The speed is drawn at scale 3 in the top-left corner, and the labels at scale 1 beside
        // it.
        texte(police, m, tampons, String.valueOf(kmh), 6, 5, CHIFFRE, 3);
        texte(police, m, tampons, Component.translatable("gui.moretransport_bike.ecran.kmh").getString(), 70, 19, LIBELLE, 1);
        // The key label's colour is the only display of whether the key is inserted while the
        // engine runs.
        texte(police, m, tampons, Component.translatable("gui.moretransport_bike.ecran.cle").getString(), 70, 6,
                mecanique.aSaCle() ? VERT : ROUGE, 1);

        // Barregraphe de régime : monte du vert au jaune puis au rouge.
        float y = hauteur * 0.47F;
        float largeurPave = (LARGEUR - 12 - (PAVES - 1) * 1.5F) / PAVES;
        // For example, a level of 0.5 gives round(6.0) = 6, which lights segments 0 to 5; any
        // level at or above 1 lights all twelve.
        int allumes = Math.round(engin.regimeEntendu(partialTick) * PAVES);
        for (int i = 0; i < PAVES; i++) {
            // Lit segments 0–6 are green, 7–9 use the middle colour and 10–11 are red; the rest
            // are dim.
            int couleur = i >= allumes ? ETEINT
                    : i < 7 ? VERT : i < 10 ? 0xFFFFCC00 : ROUGE;
            // Segment i starts at 6 + i * 7.458; the last one (i = 11) starts near 88.04 and ends
            // near 94.0, leaving the same 6-unit margin on each side.
            float x = 6 + i * (largeurPave + 1.5F);
            pave(tampons, m, x, y, x + largeurPave, y + 6, 2, couleur);
        }

        // Jauges libellées : essence et état.
        float x0 = 30;
        float x1 = LARGEUR - 30;
        // Capped at 1 here; a negative value is only handled by barre, which empties the fill.
        // Below a quarter tank the fill turns red.
        float essence = Math.min(1.0F, engin.carburant() / (float) VehicleEntity.RESERVOIR);
        barre(police, tampons, m, "gui.moretransport_bike.ecran.essence", hauteur * 0.66F, x0, x1, essence,
                essence < 0.25F ? ROUGE : ORANGE);
        float etat = engin.etat();
        // The condition fill turns red below 0.3, orange below 0.6, and green otherwise.
        barre(police, tampons, m, "gui.moretransport_bike.ecran.etat", hauteur * 0.83F, x0, x1, etat,
                etat < 0.3F ? ROUGE : etat < 0.6F ? ORANGE : VERT);

        // The warning labels start at x 74, to the right of the gauges, which end at x1 = 70 on
        // the same rows.
        voyant(police, tampons, m, "gui.moretransport_bike.ecran.moteur", hauteur * 0.66F, mecanique.voyantMoteur());
        voyant(police, tampons, m, "gui.moretransport_bike.ecran.pneu", hauteur * 0.83F, mecanique.voyantPneu());

        pose.popPose();
    }

    private static void barre(Font police, MultiBufferSource tampons, Matrix4f m, String libelle, float y,
            float x0, float x1, float part, int couleur) {
        // The label sits at x 4, one unit above the top of the track.
        texte(police, m, tampons, Component.translatable(libelle).getString(), 4, y - 1, LIBELLE, 1);
        pave(tampons, m, x0, y, x1, y + 6, 2, ETEINT);
        // The fill width is proportional to part, and a negative part leaves it empty.
        pave(tampons, m, x0, y, x0 + (x1 - x0) * Math.max(0f, part), y + 6, 3, couleur);
    }

    private static void voyant(Font police, MultiBufferSource tampons, Matrix4f m, String nom, float y, int niveau) {
        // A level of 2 or more is red, 1 is orange, and anything else is dim.
        int couleur = niveau >= 2 ? ROUGE : niveau == 1 ? ORANGE : ETEINT;
        texte(police, m, tampons, Component.translatable(nom).getString(), 74, y - 1, couleur, 1);
    }

    /** Trièdre droit : x = {@code droite}, y ≈ {@code haut}, z = normale à l'affichage. */
    private static void tourner(PoseStack pose, Vec3 droite, Vec3 haut) {
        Vector3f x = droite.toVector3f();
        Vector3f y = haut.toVector3f();
        // z = x × y, then y is rebuilt as z × x, so the basis is orthonormal even if the screen
        // edges are not exactly perpendicular. x must already be unit length, which the caller
        // ensures.
        Vector3f z = new Vector3f(x).cross(y).normalize();
        y = new Vector3f(z).cross(x).normalize();
        // setFromNormalized expects an orthonormal matrix, which is why y was rebuilt.
        pose.mulPose(new Quaternionf().setFromNormalized(new Matrix3f(x, y, z)));
    }

    private static void texte(Font police, Matrix4f m, MultiBufferSource tampons, String texte,
            float x, float y, int couleur, float taille) {
        // Copies m so the shared matrix is unchanged; the text is lifted to z 4 and scaled only in
        // x and y.
        Matrix4f n = new Matrix4f(m).translate(x, y, 4).scale(taille, taille, 1);
        // No shadow and full bright light, so the text does not follow world lighting.
        police.drawInBatch(texte, 0, 0, couleur, false, n, tampons, Font.DisplayMode.POLYGON_OFFSET,
                0, LightTexture.FULL_BRIGHT);
    }

    private static void pave(MultiBufferSource tampons, Matrix4f m, float x0, float y0, float x1, float y1,
            float z, int couleur) {
        int lumiere = LightTexture.FULL_BRIGHT;
        // Eight vertices: the rectangle once, then again in reverse winding, so it shows from
        // either side.
        VertexConsumer vc = tampons.getBuffer(RenderType.textBackground());
        vc.addVertex(m, x0, y0, z).setColor(couleur).setLight(lumiere);
        vc.addVertex(m, x0, y1, z).setColor(couleur).setLight(lumiere);
        vc.addVertex(m, x1, y1, z).setColor(couleur).setLight(lumiere);
        vc.addVertex(m, x1, y0, z).setColor(couleur).setLight(lumiere);
        vc.addVertex(m, x1, y0, z).setColor(couleur).setLight(lumiere);
        vc.addVertex(m, x1, y1, z).setColor(couleur).setLight(lumiere);
        vc.addVertex(m, x0, y1, z).setColor(couleur).setLight(lumiere);
        vc.addVertex(m, x0, y0, z).setColor(couleur).setLight(lumiere);
    }

    // ----- clé enfoncée dans la colonne ------------------------------------------------------

    private static void cle(PoseStack pose, MultiBufferSource tampons, VehicleEntity engin, Reperes reperes, int lumiere) {
        // Only the key's presence is checked; the key is drawn even with the ignition off.
        if (!engin.mecanique().aSaCle()) {
            return; // pas de clé : rien à dessiner
        }
        // Compense l'échelle du modèle du véhicule.
        float k = 1.0F / engin.profil().echelle();
        // k undoes the vehicle model scale; for example, echelle 2 gives k 0.5, so the key is
        // drawn at 0.055 and offset by 0.0225.
        Vec3 p = reperes.cle();
        Vector3f sens = reperes.sensCle().toVector3f().normalize();
        pose.pushPose();
        pose.translate(p.x, p.y, p.z);
        // L'axe +y de l'objet s'aligne sur le sens de la clé.
        pose.mulPose(new Quaternionf().rotationTo(new Vector3f(0, 1, 0), sens));
        // Quart de tour autour de l'axe de la clé.
        pose.mulPose(Axis.YP.rotationDegrees(90));
        // Slides the key 0.045 * k along its own axis, which the rotations above aligned with
        // sensCle.
        pose.translate(0, 0.045F * k, 0);
        pose.scale(0.11F * k, 0.11F * k, 0.11F * k);
        // The key item is drawn in the FIXED display context with the caller's light, and the
        // entity id is passed to the item renderer.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                new ItemStack(Garage.CLE.get()), ItemDisplayContext.FIXED, lumiere,
                OverlayTexture.NO_OVERLAY, pose, tampons, engin.level(), engin.getId());
        pose.popPose();
    }
}
