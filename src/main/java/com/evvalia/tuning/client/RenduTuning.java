package com.evvalia.tuning.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Vector3f;

/**
 * Dessin coloré de la carrosserie. Un modèle sans peinture passe tel quel,
 * l'autre reçoit une texture composée pour cette peinture.
 *
 * Chaque pan porte sa zone par son centre d'UV d'origine, ramené aux bornes de
 * son sprite, calculé une seule fois par modèle.
 */
public final class RenduTuning {

    private RenduTuning() {
    }

    /** Un modèle converti : ses faces, la zone de chacune, et ses normales lissées. */
    private record Piece(List<BakedQuad> faces, int[] zones, float[] normales) {
    }

    /**
     * Keyed weakly by the baked model, so a conversion is dropped once its model is no longer
     * reachable, and a replaced model is converted afresh.
     */
    private static final Map<BakedModel, Piece> PIECES = new WeakHashMap<>();
    /**
     * One render type per composed texture, reused on every call, so draws with the same texture
     * share one buffer.
     */
    private static final Function<ResourceLocation, RenderType> DECOUPE =
            Util.memoize(Types::decoupe);

    private static boolean actif;
    private static Tuning tuning;
    private static AtlasTuning.Donnees donnees;
    private static ResourceLocation texture;
    private static String sprite;
    /** Clarté du ciel au moment du rendu : les reflets la suivent. */
    private static float jour;

    private static long image;

    /**
     * Prépare le rendu teinté du véhicule pour le tour de rendu à suivre.
     * Sans peinture composée, sans données d'atlas ou sans texture, il ne fait
     * rien.
     */
    public static void commencer(VehicleEntity engin, String livree, float partialTick) {
        // Cleared before any early return, so a vehicle that takes no tinted path leaves dessiner
        // returning false.
        actif = false;
        var t = ApercuTuning.tuning(engin, Tuning.de(engin));
        if (!t.compose()) return;
        var nom = engin.profil().nom();
        var d = AtlasTuning.donnees(nom);
        if (d == null) return;
        if (livree == null) livree = d.origine();

        // Counts prepared renders. Maintenance runs every 600th count and is handed 1200 along
        // with the count.
        image += 1;
        var tex = AtlasTuning.texture(nom, livree, t, image);
        if (tex == null) return;

        Finitions.preparer();
        actif = true;
        tuning = t;
        donnees = d;
        texture = tex;
        // Same form as the sprite path that spriteDe reads. It always holds a slash, so the empty
        // string from a modelless piece never matches.
        sprite = d.atlas() + "/" + livree;
        var niveau = Minecraft.getInstance().level;
        // Without a level, sky light counts in full.
        jour = niveau == null ? 1 : niveau.getSkyDarken(partialTick);

        /* Entretien périodique des textures composées. */
        if (image % 600 == 0) AtlasTuning.entretenir(image, 1200);
    }

    public static void finir() {
        actif = false;
    }

    /**
     * Peint un modèle ; faux si le rendu est neutre ou si la pièce ne porte pas
     * l'atlas du tuning — à l'appelant de prendre le modèle tel qu'il vient.
     */
    public static boolean dessiner(PoseStack.Pose pose, MultiBufferSource tampons, int lumiere,
                                   BakedModel modele) {
        if (!actif) return false;
        /* Les pièces d'un autre atlas gardent leur rendu d'origine. */
        if (!sprite.equals(spriteDe(modele))) return false;
        var p = PIECES.get(modele);
        if (p == null) {
            p = convertir(modele);
            PIECES.put(modele, p);
        }
        var vc = tampons.getBuffer(DECOUPE.apply(texture));
        for (var q : p.faces())
            vc.putBulkData(pose, q, 1, 1, 1, 1, lumiere, OverlayTexture.NO_OVERLAY);
        reflets(pose, tampons, lumiere, p);
        return true;
    }

    /** Le sprite que porte la première face du modèle, ou une chaîne vide. */
    private static String spriteDe(BakedModel modele) {
        // Seed 0 and a null side, as in convertir, so both read the same unculled face list.
        var q = modele.getQuads(null, null, RandomSource.create(0),
                ModelData.EMPTY,
                RenderType.cutout());
        return q.isEmpty() ? "" : q.get(0).getSprite().contents().name().getPath();
    }

    /* ------------------------------------------------------------ */

    /**
     * Miroir dans les zones dont la finition a une sphère de reflets. Les
     * reflets suivent la lumière du lieu, du bloc ou du ciel, et se taisent
     * dans le noir.
     */
    private static void reflets(PoseStack.Pose pose, MultiBufferSource tampons, int lumiere,
                                Piece p) {
        // Block and sky light each run 0 to 15. Sky light is scaled by jour. Block 0, sky 15 and
        // jour 0.5 give 0.5.
        var lieu = Math.max(LightTexture.block(lumiere) / 15f,
                LightTexture.sky(lumiere) / 15f * jour);
        if (lieu <= 0.02f) return;

        var camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        var gauche = new Vector3f(camera.getLeftVector());
        var haut = new Vector3f(camera.getUpVector());
        var regard = new Vector3f(camera.getLookVector());

        // Indexed like Piece.zones. A zone with no sphere keeps null and draws no reflection.
        int nz = Tuning.ZONES.size();
        var spheres = new ResourceLocation[nz];
        var teintes = new float[nz][];
        var nacres = new float[nz][];
        for (int z = 0; z < nz; z++) {
            var c = tuning.peinture().get(Tuning.ZONES.get(z));
            if (c != null && Finitions.sphere(c.finition()) != null) {
                spheres[z] = Finitions.sphere(c.finition());
                var f = Finitions.force(c.finition()) * lieu;
                float[] couleur = vive(c.rgb());
                teintes[z] = switch (c.finition()) {
                    // Metallic tint keeps 45% white and adds 55% of the vivid colour. Vivid (1,
                    // 0.5, 0) gives f × (1, 0.725, 0.45).
                    case METALLISE -> new float[]{f * (0.45f + 0.55f * couleur[0]),
                            f * (0.45f + 0.55f * couleur[1]), f * (0.45f + 0.55f * couleur[2])};
                    default -> new float[]{f, f, f};
                };
                if (c.finition() == Tuning.Finition.NACRE) nacres[z] = nacre(c.rgb());
            }
        }

        /* Le miroir prend la normale lissée de la pièce, pas celle du pan :
         * sinon il filerait par facettes. */
        var n = new Vector3f();

        for (int i = 0; i < p.faces().size(); i++) {
            int z = p.zones()[i];
            // Zone -1 is a face whose UV centre fell in no zone, or one converted without atlas
            // data.
            if (z < 0 || spheres[z] == null) continue;
            // The eyes buffer is asked for on each face: asking for another sphere's ends the
            // batch before it, so a buffer kept from an earlier face could no longer be written.
            var vc = tampons.getBuffer(RenderType.eyes(spheres[z]));
            var v = p.faces().get(i).getVertices();
            for (int k = 0; k < 4; k++) {
                // Eight ints per vertex: position in the first three, UV at offsets 4 and 5, as
                // convertir rewrites them.
                int o = k * 8;
                // Smoothed normals hold three floats per vertex, four vertices per face.
                int on = (i * 4 + k) * 3;
                pose.normal().transform(p.normales()[on], p.normales()[on + 1],
                        p.normales()[on + 2], n);
                n.normalize();
                /* Coordonnées dans la sphère d'après la normale vue de la caméra. */
                float droite = -n.dot(gauche);
                float dessus = n.dot(haut);
                // Maps -1..1 to 0.01..0.99, which keeps sampling off the sphere texture's edge.
                float mu = 0.5f + 0.49f * droite;
                float mv = 0.5f - 0.49f * dessus;
                /* Les zones à nacre prennent l'obliquité au regard, au carré : le
                 * miroir reste leur fond, les nuances ne courent qu'aux bords. */
                float r = teintes[z][0], g = teintes[z][1], b = teintes[z][2];
                if (nacres[z] != null) {
                    // 0 facing the camera, 1 at grazing angle. Squared, a half-grazing 0.5 weighs
                    // only 0.25 of the pearl shift.
                    float rase = 1 - Math.abs(n.dot(regard));
                    rase *= rase;
                    r *= 1 + (nacres[z][0] - 1) * rase;
                    g *= 1 + (nacres[z][1] - 1) * rase;
                    b *= 1 + (nacres[z][2] - 1) * rase;
                }
                // Full-bright light, so the lightmap does not dim the reflection twice. Its
                // strength already carries lieu through f. Channels are capped at 1 because pearl
                // factors reach 1.4.
                vc.addVertex(pose, Float.intBitsToFloat(v[o]), Float.intBitsToFloat(v[o + 1]),
                                Float.intBitsToFloat(v[o + 2]))
                        .setColor(Math.min(1, r), Math.min(1, g), Math.min(1, b), 1)
                        .setUv(mu, mv).setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(LightTexture.FULL_BRIGHT).setNormal(pose, n.x, n.y, n.z);
            }
        }
    }

    /* ------------------------------------------------------------ */

    /** La teinte ramenée pleine, sans perdre ses rapports. */
    private static float[] vive(int rgb) {
        float r = (rgb >> 16 & 0xff) / 255f, g = (rgb >> 8 & 0xff) / 255f, b = (rgb & 0xff) / 255f;
        // The 0.05 floor keeps pure black from dividing by zero. Black stays black, and (0.4, 0.2,
        // 0) becomes (1, 0.5, 0).
        float m = Math.max(0.05f, Math.max(r, Math.max(g, b)));
        return new float[]{r / m, g / m, b / m};
    }

    /** La nacre prend une teinte voisine sur le cercle chromatique, éclaircie. */
    private static float[] nacre(int rgb) {
        float[] hsb = Color.RGBtoHSB(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff, null);
        // A hue past 1 wraps round the colour circle, so the 0.17 shift needs no modulo.
        int autre = Color.HSBtoRGB(hsb[0] + 0.17f, 0.55f, 1f);
        return new float[]{(autre >> 16 & 0xff) / 255f * 1.4f, (autre >> 8 & 0xff) / 255f * 1.4f,
                (autre & 0xff) / 255f * 1.4f};
    }

    /* ------------------------------------------------------------ */

    private static Piece convertir(BakedModel modele) {
        var origine = modele.getQuads(null, null,
                RandomSource.create(0),
                ModelData.EMPTY,
                RenderType.cutout());
        var faces = new ArrayList<BakedQuad>(origine.size());
        var zones = new int[origine.size()];
        var fn = new float[origine.size() * 3];
        for (int i = 0; i < origine.size(); i++) {
            var q = origine.get(i);
            var s = q.getSprite();
            // Cloned so the source model's quads keep their atlas UVs.
            var v = q.getVertices().clone();
            float su = 0, sv = 0;
            for (int k = 0; k < 4; k++) {
                int o = k * 8;
                // UV rescaled to 0..1 within the sprite. With u0 0.25 and u1 0.5, a u of 0.3125
                // becomes 0.25. The composed texture is then sampled as a whole.
                float u = (Float.intBitsToFloat(v[o + 4]) - s.getU0()) / (s.getU1() - s.getU0());
                float w = (Float.intBitsToFloat(v[o + 5]) - s.getV0()) / (s.getV1() - s.getV0());
                v[o + 4] = Float.floatToRawIntBits(u);
                v[o + 5] = Float.floatToRawIntBits(w);
                su += u;
                sv += w;
            }
            faces.add(new BakedQuad(v, q.getTintIndex(), q.getDirection(), s, q.isShade()));
            // The mean UV in sprite space is scaled to the atlas side. With a side of 256 and a
            // mean of 0.5, the lookup is at 128.
            zones[i] = donnees == null ? -1 : donnees.zone(
                    (int) (su / 4 * donnees.cote()),
                    (int) (sv / 4 * donnees.cote()));
            System.arraycopy(normaleDeFace(v), 0, fn, i * 3, 3);
        }
        return new Piece(faces, zones, lisser(faces, fn));
    }

    private static float[] normaleDeFace(int[] v) {
        float[] p = new float[12];
        for (int k = 0; k < 4; k++) for (int c = 0; c < 3; c++)
            p[k * 3 + c] = Float.intBitsToFloat(v[k * 8 + c]);
        // Cross product of the two diagonals. A degenerate face falls back to straight up.
        float ax = p[6] - p[0], ay = p[7] - p[1], az = p[8] - p[2];
        float bx = p[9] - p[3], by = p[10] - p[4], bz = p[11] - p[5];
        float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
        float l = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        return l < 1e-12f ? new float[]{0, 1, 0} : new float[]{nx / l, ny / l, nz / l};
    }

    /**
     * La normale effective de chaque sommet, moyennée avec les pans qui
     * l'entourent à moins d'environ cinquante degrés.
     */
    private static float[] lisser(List<BakedQuad> faces, float[] fn) {
        // Faces grouped by rounded vertex position. A face is listed once per corner it has at
        // that point.
        var parPoint = new HashMap<Long, List<Integer>>();
        for (int i = 0; i < faces.size(); i++) {
            var v = faces.get(i).getVertices();
            for (int k = 0; k < 4; k++)
                parPoint.computeIfAbsent(cle(v, k), c -> new ArrayList<>()).add(i);
        }
        float[] sortie = new float[faces.size() * 12];
        for (int i = 0; i < faces.size(); i++) {
            var v = faces.get(i).getVertices();
            for (int k = 0; k < 4; k++) {
                float x = 0, y = 0, z = 0;
                for (int j : parPoint.get(cle(v, k))) {
                    float d = fn[i * 3] * fn[j * 3] + fn[i * 3 + 1] * fn[j * 3 + 1]
                            + fn[i * 3 + 2] * fn[j * 3 + 2];
                    // Cosine 0.64 is about 50 degrees. The face itself, at 1, always counts.
                    if (d > 0.64f) {
                        x += fn[j * 3];
                        y += fn[j * 3 + 1];
                        z += fn[j * 3 + 2];
                    }
                }
                float l = (float) Math.sqrt(x * x + y * y + z * z);
                int o = (i * 4 + k) * 3;
                // If the neighbours cancel out, the vertex keeps its own face normal.
                sortie[o] = l < 1e-9f ? fn[i * 3] : x / l;
                sortie[o + 1] = l < 1e-9f ? fn[i * 3 + 1] : y / l;
                sortie[o + 2] = l < 1e-9f ? fn[i * 3 + 2] : z / l;
            }
        }
        return sortie;
    }

    private static long cle(int[] v, int k) {
        /* Position arrondie au 1/4096 : les sommets partagés se retrouvent
         * malgré les écarts flottants. */
        long x = Math.round(Float.intBitsToFloat(v[k * 8]) * 4096.0);
        long y = Math.round(Float.intBitsToFloat(v[k * 8 + 1]) * 4096.0);
        long z = Math.round(Float.intBitsToFloat(v[k * 8 + 2]) * 4096.0);
        // 21 bits per axis in two's complement, so coordinates map without clash only within a
        // 512-block span (2^21 / 4096).
        return ((x & 0x1FFFFF) << 42) | ((y & 0x1FFFFF) << 21) | (z & 0x1FFFFF);
    }

    /**
     * Abstract with a private constructor. It only gives decoupe access to RenderType's protected
     * builder and shards.
     */
    private abstract static class Types extends RenderType {
        private Types() {
            super("", DefaultVertexFormat.BLOCK,
                    VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
        }

        static RenderType decoupe(ResourceLocation texture) {
            // A cutout render type with lightmap, and the texture bound without blur or mipmaps.
            return create("moretransport_bike_tuning", DefaultVertexFormat.BLOCK,
                    VertexFormat.Mode.QUADS, 256 * 1024, true, false, CompositeState.builder()
                    .setLightmapState(LIGHTMAP)
                    .setShaderState(RENDERTYPE_CUTOUT_SHADER)
                    .setTextureState(new TextureStateShard(texture, false, false))
                    .createCompositeState(true));
        }
    }
}
