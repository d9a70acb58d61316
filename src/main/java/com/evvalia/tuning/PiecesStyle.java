package com.evvalia.tuning;

import com.evvalia.Vehicles;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Pieces de style : une piece = un item physique.
 *
 * <p><b>Convention de nommage</b> : {@code <modele>_<emplacement>_<variante>}.
 *
 * <p><b>Compatibilite</b> : pas toutes les familles ont toutes les pieces.
 * {@link #PAR_PREFIXE} dit qui accepte quoi, pour ne pas montrer au joueur
 * un emplacement qui ne correspond a rien.
 */
public final class PiecesStyle {

    /**
     * Used as a variant name meaning "no part". avecPiece removes the key instead of storing it.
     */
    public static final String ORIGINE = "origine";

    /** Les emplacements de piece. */
    public static final List<String> EMPLACEMENTS = List.of("selle", "guidon", "bulle", "garde");

    /** Les variantes de chaque emplacement. */
    public static final Map<String, List<String>> VARIANTES = Map.of(
            "selle", List.of("rallye", "confort"),
            "guidon", List.of("rallye", "route"),
            "bulle", List.of("courte", "haute"),
            "garde", List.of("route", "enduro")
    );

    /** Famille de l'engin -> prefixe du nom des items de piece. */
    public static final Map<String, String> PREFIXES = Map.of(
            "trail1", "adventure",
            "trail2", "routiere1200",
            "dirtbike2", "dirt_rouge",
            "dirtbike", "dirt_verte",
            "moto", "maxiscooter",
            "scoot2", "scooter50", "pizzascoot", "scooter50",
            "police", "police", "police2", "police_lego",
            "quad", "quad"
    );

    /** Emplacements acceptes par prefixe. */
    public static final Map<String, List<String>> PAR_PREFIXE = Map.of(
            "adventure", EMPLACEMENTS,
            "routiere1200", EMPLACEMENTS,
            "dirt_rouge", List.of("selle", "guidon", "garde"),
            "dirt_verte", List.of("selle", "guidon", "garde"),
            "maxiscooter", List.of("selle", "bulle", "garde"),
            "scooter50", List.of("selle", "garde"),
            "police", List.of("selle", "bulle", "garde"),
            "police_lego", EMPLACEMENTS,
            "quad", List.of("selle", "guidon") // pas de bulle, pas de garde
    );

    private PiecesStyle() {}

    /** Tous les items enregistres, pour pouvoir les mettre dans l'onglet et les chercher. */
    public static final Map<String, DeferredItem<Item>> OBJETS = new LinkedHashMap<>();

    /** Le menu de tuning. */
    public static final DeferredHolder<MenuType<?>, MenuType<TuningMenu>> MENU;

    /** Le menu de l'atelier de peinture. */
    public static final DeferredHolder<MenuType<?>, MenuType<PeintureMenu>> MENU_PEINTURE;

    static {
        // Une piece par combinaison (modele x emplacement x variante).
        for (String prefixe : List.of("adventure", "routiere1200", "dirt_rouge", "dirt_verte", "maxiscooter", "scooter50", "police", "police_lego", "quad")) {
            // This list must hold every key of PAR_PREFIXE, and its order sets the order of the
            // creative tab. It registers 8+8+6+6+6+4+6+8+4 = 56 items.
            for (String empl : PAR_PREFIXE.get(prefixe)) {
                for (String var : VARIANTES.get(empl)) {
                    // Example: quad_selle_rallye.
                    String nom = prefixe + "_" + empl + "_" + var;
                    OBJETS.put(nom, Vehicles.ITEMS.registerSimpleItem(nom));
                }
            }
        }
        // The client factory reads the entity id that ouvrir and ouvrirPeinture write with
        // writeVarInt. Both sides must agree on that single var int.
        MENU = Vehicles.MENUS.register("tuning", () -> IMenuTypeExtension.create(
                (id, sac, tampon) -> new TuningMenu(id, sac, tampon.readVarInt())));
        MENU_PEINTURE = Vehicles.MENUS.register("peinture", () -> IMenuTypeExtension.create(
                (id, sac, tampon) -> new PeintureMenu(id, sac, tampon.readVarInt())));
    }

    /** Ouvre l'atelier de peinture sur cet engin. */
    public static void ouvrirPeinture(ServerPlayer joueur, VehicleEntity engin) {
        // The server builds the menu directly on the entity; the client rebuilds it from the id
        // written below.
        joueur.openMenu(
                new SimpleMenuProvider(
                        (id, sac, qui) -> new PeintureMenu(id, sac, engin),
                        Component.translatable(
                                "gui.moretransport_bike.peinture")),
                tampon -> tampon.writeVarInt(engin.getId()));
    }

    /** Ouvre le menu de tuning sur cet engin pour ce joueur. */
    public static void ouvrir(ServerPlayer joueur, VehicleEntity engin) {
        joueur.openMenu(
                new SimpleMenuProvider(
                        (id, sac, qui) -> new TuningMenu(id, sac, engin),
                        Component.translatable(
                                "gui.moretransport_bike.tuning")),
                tampon -> tampon.writeVarInt(engin.getId()));
    }

    /** Force le chargement de la classe (sinon les registres ne s'enregistrent pas). */
    public static void charger() {}

    /** Ajoute toutes les pieces a l'onglet. */
    public static void onglet(CreativeModeTab.Output sortie) {
        // Items appear in registration order because OBJETS is a LinkedHashMap.
        OBJETS.values().forEach(o -> sortie.accept(o.get()));
    }

    /** Vrai si cet engin a au moins une piece — on n'ouvre le menu que dans ce cas. */
    public static boolean aDesPieces(VehicleEntity engin) {
        // Every prefix accepts at least two slots, so a known family always has parts.
        return PREFIXES.containsKey(engin.profil().famille());
    }

    /** Emplacements reellement disponibles pour cet engin. */
    public static List<String> emplacements(VehicleEntity engin) {
        String prefixe = PREFIXES.get(engin.profil().famille());
        // Returns the shared immutable list.
        return prefixe == null ? List.of() : PAR_PREFIXE.get(prefixe);
    }

    /** L'item physique de cette piece, ou vide si cet engin ne l'accepte pas. */
    public static ItemStack objet(VehicleEntity engin, String emplacement, String variante) {
        String prefixe = PREFIXES.get(engin.profil().famille());
        DeferredItem<Item> o =
                prefixe == null ? null : OBJETS.get(prefixe + "_" + emplacement + "_" + variante);
        return o == null ? ItemStack.EMPTY : new ItemStack(o.get());
    }

    /**
     * {@code [emplacement, variante]} si l'item tenu en main est bien une
     * piece que cet engin accepte, {@code null} sinon.
     */
    @Nullable
    public static String[] pose(VehicleEntity engin, ItemStack pile) {
        String prefixe = PREFIXES.get(engin.profil().famille());
        // Only this family's items are checked, so a part from another family is refused.
        if (prefixe == null || pile.isEmpty()) return null;
        for (String empl : PAR_PREFIXE.get(prefixe)) {
            for (String var : VARIANTES.get(empl)) {
                DeferredItem<Item> o = OBJETS.get(prefixe + "_" + empl + "_" + var);
                if (o != null && pile.is(o.get())) return new String[] {empl, var};
            }
        }
        return null;
    }

    /** Les choix d'un emplacement : l'origine puis ses variantes. */
    public static List<String> choix(String emplacement) {
        var l = new ArrayList<String>();
        l.add(ORIGINE);
        // emplacement must be a key of VARIANTES; otherwise addAll receives null. Example:
        // choix("selle") gives [origine, rallye, confort].
        l.addAll(VARIANTES.get(emplacement));
        return l;
    }
}
