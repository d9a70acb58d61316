package com.evvalia.tuning.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.NativeImage;
import com.evvalia.tuning.Tuning;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * Composition des atlas de tuning : lit la description JSON d'un engin
 * et ses gabarits (rôles, grain), puis compose et met en cache une
 * texture par engin, livrée et tuning.
 */
public final class AtlasTuning {
    private AtlasTuning() {}

    /** Les données d'un engin, lues une fois : gabarits, couleurs de ses
        livrées et kits. */
    record Donnees(String atlas, int cote, byte[] roles, byte[] grain,
                   int[] zoneDuRole, String[] cles, JsonObject livrees, String origine,
                   int[] vitre, Map<String, byte[]> kits) {
        /** Le kit, lu une fois : un canal de rôles de la taille du
            gabarit. Un kit illisible donne un gabarit vide, pas une
            panne. */
        byte[] kit(String nom) {
            return kits.computeIfAbsent(nom, n -> {
                try {
                    return canal(atlas + "/tuning_kit_" + n, cote);
                } catch (Exception e) {
                    com.mojang.logging.LogUtils.getLogger()
                            .error("Tuning : kit {} illisible", n, e);
                    // An all-zero template gives `duKit` 0 everywhere, so composition proceeds as
                    // if no kit were fitted.
                    return new byte[cote * cote];
                }
            });
        }

        int couleur(String livree, int role) {
            if (!livrees.has(livree) || role <= 0) {
                // Role 0 is outside the outline. An unknown livery, role 0, or a missing colour
                // key all give mid grey.
                return 0x808080;
            }
            JsonArray c = livrees.getAsJsonObject(livree).getAsJsonArray(cles[role - 1]);
            if (c == null) {
                return 0x808080;
            }
            // An [r, g, b] array packed as 0xRRGGBB. For example, [255, 128, 0] gives 0xFF8000.
            return (c.get(0).getAsInt() << 16) | (c.get(1).getAsInt() << 8) | c.get(2).getAsInt();
        }

        /** Le rôle du gabarit en un point — 0 hors contour. */
        int role(int x, int y) {
            // The & 0xff makes bytes 128–255 read as positive roles, not negative ones.
            return roles[y * cote + x] & 0xff;
        }

        /** La zone de peinture de ce point, −1 hors contour. */
        int zone(int x, int y) {
            // Clamping makes neighbours outside the square read the edge pixel instead of
            // throwing.
            int r = role(Math.clamp(x, 0, cote - 1), Math.clamp(y, 0, cote - 1));
            return r == 0 ? -1 : zoneDuRole[r - 1];
        }
    }

    private static final Map<String, Donnees> DONNEES = new HashMap<>();
    /** Les atlas composés, par clé, avec leur dernière utilisation. */
    private static final Map<String, Compose> COMPOSES = new HashMap<>();
    private static int suivant;

    private static final class Compose {
        final net.minecraft.resources.ResourceLocation texture;
        long vu;

        Compose(net.minecraft.resources.ResourceLocation texture) {
            this.texture = texture;
        }
    }

    static Donnees donnees(String engin) {
        // `HashMap.computeIfAbsent` records no mapping when the result is null. A missing or
        // unreadable engine is therefore reloaded on every call.
        return DONNEES.computeIfAbsent(engin, AtlasTuning::charger);
    }

    private static Donnees charger(String engin) {
        net.minecraft.server.packs.resources.ResourceManager ressources =
                net.minecraft.client.Minecraft.getInstance().getResourceManager();
        java.util.Optional<net.minecraft.server.packs.resources.Resource> json =
                ressources.getResource(
                        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                                "moretransport_bike", "tuning/" + engin + ".json"));
        if (json.isEmpty()) {
            return null;
        }
        try (InputStream in = json.get().open()) {
            JsonObject o = com.google.gson.JsonParser
                    .parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject();
            String atlas = o.get("atlas").getAsString();
            int cote = o.get("cote").getAsInt();
            JsonArray roles = o.getAsJsonArray("roles");
            // −1 means the role belongs to no zone. Its points are skipped in `composer` unless a
            // kit covers them.
            int[] zoneDuRole = new int[roles.size()];
            java.util.Arrays.fill(zoneDuRole, -1);
            JsonObject zones = o.getAsJsonObject("zones");
            // A zone's index is its position in `Tuning.ZONES`. `composer` builds `parZone` in the
            // same order.
            for (int z = 0; z < Tuning.ZONES.size(); z++) {
                JsonArray cles = zones.has(Tuning.ZONES.get(z))
                        ? zones.getAsJsonArray(Tuning.ZONES.get(z)) : new JsonArray();
                // Un rôle cité par plusieurs zones prend la dernière.
                for (JsonElement cle : cles) {
                    for (int r = 0; r < roles.size(); r++) {
                        if (roles.get(r).getAsString().equals(cle.getAsString())) {
                            zoneDuRole[r] = z;
                        }
                    }
                }
            }
            byte[] role = canal(atlas + "/tuning_roles", cote);
            byte[] grain = canal(atlas + "/tuning_grain", cote);
            String[] cles = new String[roles.size()];
            for (int r = 0; r < cles.length; r++) {
                cles[r] = roles.get(r).getAsString();
            }
            int[] vitre = null;
            if (o.has("carreaux") && o.getAsJsonObject("carreaux").has("vitre")) {
                JsonArray v = o.getAsJsonObject("carreaux").getAsJsonArray("vitre");
                vitre = new int[] {v.get(0).getAsInt(), v.get(1).getAsInt()};
            }
            // La première livrée de l'ordre est celle d'origine.
            String origine = o.getAsJsonArray("ordre").get(0).getAsString();
            return new Donnees(atlas, cote, role, grain, zoneDuRole, cles,
                    o.getAsJsonObject("livrees"), origine, vitre, new HashMap<>());
        } catch (Exception e) {
            com.mojang.logging.LogUtils.getLogger().error("Tuning : donnees de {} illisibles", engin, e);
            return null;
        }
    }

    /** Un PNG 1:1 réduit à son canal rouge — gabarit et structure n'ont
        qu'une donnée par pixel. */
    private static byte[] canal(String chemin, int cote) throws IOException {
        try (NativeImage img = lire(chemin)) {
            byte[] sortie = new byte[cote * cote];
            for (int y = 0; y < cote; y++) {
                for (int x = 0; x < cote; x++) {
                    // NativeImage range ses pixels en ABGR : le canal est
                    // le premier octet lu comme un entier, donc les bits
                    // de poids faible.
                    sortie[y * cote + x] = (byte) (img.getPixelRGBA(x, y) & 0xff);
                }
            }
            return sortie;
        }
    }

    /** Une texture du resource pack, lue en pixels. */
    private static NativeImage lire(String chemin) throws IOException {
        net.minecraft.resources.ResourceLocation loc =
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "moretransport_bike", "textures/" + chemin + ".png");
        try (InputStream in = net.minecraft.client.Minecraft.getInstance()
                .getResourceManager().open(loc)) {
            return NativeImage.read(in);
        }
    }

    /** La texture finale, mise en cache par engin, livrée et tuning ;
        libérée par entretenir quand elle n'a plus servi. */
    static net.minecraft.resources.ResourceLocation texture(
            String engin, String livree, Tuning tuning, long maintenant) {
        // Two tunings with the same `empreinteAtlas` share one composed texture.
        String cle = engin + "|" + livree + "|" + tuning.empreinteAtlas();
        Compose c = COMPOSES.get(cle);
        if (c == null) {
            Donnees d = donnees(engin);
            if (d == null) {
                return null;
            }
            NativeImage img;
            try {
                img = composer(d, livree, tuning);
            } catch (Exception e) {
                com.mojang.logging.LogUtils.getLogger()
                        .error("Tuning : atlas de {} {} impossible", engin, livree, e);
                return null;
            }
            net.minecraft.resources.ResourceLocation loc =
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                            "moretransport_bike", "tuning/compose_" + suivant++);
            net.minecraft.client.Minecraft.getInstance().getTextureManager()
                    .register(loc, new DynamicTexture(img));
            c = new Compose(loc);
            COMPOSES.put(cle, c);
        }
        // Updated on every use, cached or fresh; `entretenir` measures idleness from here.
        c.vu = maintenant;
        return c.texture;
    }

    /** Rend à la mémoire toute texture composée dont plus personne ne
        s'est servi depuis plus que le délai. */
    static void entretenir(long maintenant, long delai) {
        java.util.Iterator<Compose> it = COMPOSES.values().iterator();
        while (it.hasNext()) {
            Compose c = it.next();
            // Strictly longer than the delay. The texture is released and its entry removed, so
            // the next request composes it again.
            if (maintenant - c.vu > delai) {
                net.minecraft.client.Minecraft.getInstance().getTextureManager().release(c.texture);
                it.remove();
            }
        }
    }

    private static NativeImage composer(Donnees d, String livree, Tuning tuning) throws IOException {
        // The livery texture is the base. Points skipped below keep its pixels unchanged.
        NativeImage img = lire(d.atlas() + "/" + livree);

        // La couche de peinture de chaque zone, dans l'ordre des zones.
        List<Tuning.Couche> parZone = new ArrayList<>();
        for (String zone : Tuning.ZONES) {
            parZone.add(tuning.peinture().get(zone));
        }

        // Le kit habille ses rôles : un point du kit remplace le rôle du
        // point de carrosserie qu'il recouvre.
        byte[] kit = tuning.habillage().kit().isEmpty() ? null : d.kit(tuning.habillage().kit());

        for (int y = 0; y < d.cote(); y++) {
            for (int x = 0; x < d.cote(); x++) {
                int i = y * d.cote() + x;
                int duKit = kit == null ? 0 : kit[i] & 0xff;
                // A non-zero kit value replaces the body role at that point; kit value 0 lets the
                // body role show through.
                int role = duKit != 0 ? duKit : d.role(x, y);
                int z = role == 0 ? -1 : d.zoneDuRole()[role - 1];
                Tuning.Couche c = z < 0 ? null : parZone.get(z);
                // Skipped points keep the livery pixel as it is.
                if (c == null && duKit == 0) {
                    continue; // ce point ne se peint pas
                }
                // A grain of 128 is neutral. For example, 64 gives 0.5 (darker) and 255 gives
                // about 1.99.
                float grain = (d.grain()[i] & 0xff) / 128f;
                int rgb;
                float g;         // facteur de luminance : grain et finition
                float p;         // paillette de la finition
                if (c != null) {
                    rgb = Films.appliquer(c.film(), c.rgb(), x, y);
                    g = grain * Finitions.grain(c.finition(), x, y);
                    p = Finitions.paillette(c.finition(), x, y);
                } else {
                    // Point de kit sans peinture : couleur de la livrée,
                    // grain seul.
                    rgb = d.couleur(livree, role);
                    g = grain;
                    p = 0;
                }
                // The paillette is added after scaling, then capped. For example, 200 × 1.2 + 20 =
                // 260 is capped to 255.
                int r = (int) Math.min(255, ((rgb >> 16) & 0xff) * g + p);
                int v = (int) Math.min(255, ((rgb >> 8) & 0xff) * g + p);
                int b = (int) Math.min(255, (rgb & 0xff) * g + p);
                // `setPixelRGBA` takes ABGR, so red goes in the low bits; alpha is always opaque.
                img.setPixelRGBA(x, y, 0xff000000 | (b << 16) | (v << 8) | r);
            }
        }

        // Teinte de vitre : un carreau de 64×64 multiplié par la couleur
        // choisie ; une teinte négative laisse la vitre intacte.
        int teinte = tuning.habillage().vitre();
        if (teinte >= 0 && d.vitre() != null) {
            // The ×1.1 lets a white tint brighten slightly. For example, channel 0x80 gives 0.502
            // × 1.1 ≈ 0.552, so a pixel value of 200 becomes 110.
            float tr = ((teinte >> 16) & 0xff) / 255f * 1.1f;
            float tv = ((teinte >> 8) & 0xff) / 255f * 1.1f;
            float tb = (teinte & 0xff) / 255f * 1.1f;
            // `vitre` holds the tile's top-left corner [x, y], taken from "carreaux.vitre".
            for (int y = d.vitre()[1]; y < d.vitre()[1] + 64; y++) {
                for (int x = d.vitre()[0]; x < d.vitre()[0] + 64; x++) {
                    int px = img.getPixelRGBA(x, y);
                    // Pixels read back are ABGR too, so red is the low byte.
                    int r = Math.min(255, (int) ((px & 0xff) * tr));
                    int v = Math.min(255, (int) (((px >> 8) & 0xff) * tv));
                    int b = Math.min(255, (int) (((px >> 16) & 0xff) * tb));
                    img.setPixelRGBA(x, y, 0xff000000 | (b << 16) | (v << 8) | r);
                }
            }
        }
        return img;
    }
}
