package com.evvalia.usure;

import com.evvalia.Vehicles;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.recette.MontageRecipe;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * La matière des moteurs : le temps que chacun tient, en heures sur le
 * tableau de bord, et l'usure qui court dessous.
 *
 * <p>Trois paliers : le fer, l'acier par défaut, et la pièce de précision
 * qui tient le plus longtemps.
 */
public final class Moteurs {

    private Moteurs() {}

    /** Les ticks d'usure qui font une heure au compteur. */
    public static final int TICKS_PAR_HEURE = 1200;

    /**
     * For example, 40 hours is 48000 wear ticks before an iron engine reaches its threshold.
     */
    public static final int HEURES_FER = 40;

    public static final int HEURES_ACIER = 60;

    public static final int HEURES_PRECISION = 80;

    /** Le voyant du tableau s'allume pour prévenir : 80 % des heures. */
    public static final float PREVENIR = 0.8F;

    // ------------------------------------------------------------------
    // Les paliers et les familles
    // ------------------------------------------------------------------

    /// Les tags des paliers ; un moteur sans l'un d'eux est en acier.
    private static final TagKey<Item> FER = etiquette("fer");
    /**
     * An item carrying neither tag falls back to HEURES_ACIER.
     */
    private static final TagKey<Item> PRECISION = etiquette("precision");

    /** Les familles qui prennent les pièces d'une autre. */
    private static final Map<String, String> VARIANTES = Map.of(
            "pizzascoot", "scoot2");

    private static TagKey<Item> etiquette(String palier) {
        return TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("moretransport_bike", "moteurs/" + palier));
    }

    // On retient chaque pièce trouvée : fouiller les recettes de montage à
    // chaque appel serait cher.
    private static final Map<String, Item> TROUVES = new HashMap<>();

    /** Au rechargement des données : les recettes ont peut-être changé. */
    public static void oublier() {
        // This cache is static and shared. It must be cleared on a data reload, or recipe changes
        // will not show.
        TROUVES.clear();
    }

    /** Un moteur neuf de la famille de l'engin, à zéro heure. */
    public static ItemStack neuf(VehicleEntity engin) {
        Item piece = piece(engin, MOTEUR);
        if (piece == net.minecraft.world.item.Items.AIR) {
            return ItemStack.EMPTY;
        }

        ItemStack moteur = new ItemStack(piece);
        // Wear is set explicitly to 0, so a new engine always carries the component.
        moteur.set(Garage.USURE_MOTEUR.get(), 0);
        return moteur;
    }

    /**
     * Un accessoire de la famille de l'engin, trouvé dans les recettes de
     * montage, ou l'air s'il n'y en a pas.
     *
     * @param suffixe {@code "_moteur"}, {@code "_roue_avant"} ou {@code
     *                "_roue_arriere"}.
     */
    public static Item piece(VehicleEntity engin, String suffixe) {
        String famille = engin.profil().famille();
        // A family listed in VARIANTES, such as pizzascoot, looks up the parts of scoot2 instead
        // of its own.
        String nom = VARIANTES.getOrDefault(famille, famille);

        // The key is the name plus the suffix. Air results are cached too, so a missing part is
        // not searched for again until oublier is called.
        return TROUVES.computeIfAbsent(nom + suffixe,
                n -> chercher(engin.level(), nom, suffixe));
    }

    private static Item chercher(net.minecraft.world.level.Level monde,
            String nom, String suffixe) {
        for (var holder : monde.getRecipeManager()
                .getAllRecipesFor(Vehicles.MONTAGE.get())) {
            ResourceLocation produit = net.minecraft.core.registries.BuiltInRegistries.ITEM
                    .getKey(holder.value().resultat().getItem());

            // Only the result's path is compared and its namespace is ignored. The first recipe
            // that matches wins.
            if (!produit.getPath().equals(nom)) {
                continue;
            }

            for (MontageRecipe.Etape etape : holder.value().etapes()) {
                // The first step whose item path ends with the suffix is the one returned.
                if (net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getKey(etape.piece()).getPath().endsWith(suffixe)) {
                    return etape.piece();
                }
            }
        }

        return net.minecraft.world.item.Items.AIR;
    }

    /// Les suffixes des pièces dans les recettes de montage.
    public static final String MOTEUR = "_moteur";
    public static final String ROUE_AVANT = "_roue_avant";
    public static final String ROUE_ARRIERE = "_roue_arriere";

    /** Combien d'heures ce moteur-là tient, d'après son palier. */
    public static int heures(ItemStack moteur) {
        // Iron is tested first, so an item carrying both tags lasts HEURES_FER.
        if (moteur.is(FER)) {
            return HEURES_FER;
        }
        if (moteur.is(PRECISION)) {
            return HEURES_PRECISION;
        }
        return HEURES_ACIER;
    }

    public static int usure(ItemStack moteur) {
        return moteur.getOrDefault(Garage.USURE_MOTEUR.get(), 0);
    }
}
