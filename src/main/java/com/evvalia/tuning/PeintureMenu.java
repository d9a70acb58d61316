package com.evvalia.tuning;

import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

/**
 * L'atelier de peinture, un menu de constructeur de couleur plutot qu'un menu
 * de pieces.
 *
 * <p>Le joueur cree un melange avec jusqu'a 3 flacons du stock, choisit une
 * finition (brillant / mat / metallise / nacre) et un film, et le resultat est
 * applique aux zones selectionnees.
 *
 * <p>Les boutons font l'etat, et {@link #couche()} + {@link #apres()}
 * calculent le resultat a partir de {@link Tuning} et {@link Melange}.
 */
public class PeintureMenu extends AbstractContainerMenu {

    /** Boutons de zone : {@code ZONE + index} dans {@link #CIBLES}. */
    public static final int ZONE = 0;
    /** Boutons de colorant : {@code COLORANT + id flacon} (0-15). */
    public static final int COLORANT = 20;
    /** Boutons de finition : {@code FINITION + index}. */
    public static final int FINITION = 40;
    /** Appliquer le melange sur les zones selectionnees. */
    public static final int PEINDRE = 50;
    /** Remettre d'origine (decoloration). */
    public static final int ORIGINE = 51;
    /** Boutons de livree : {@code LIVREE + index} dans la liste du profil. */
    public static final int LIVREE = 60;
    /** Boutons de film : {@code FILM + index} dans {@link Tuning#FILMS}. */
    public static final int FILM = 70;
    /** Boutons de kit : {@code KIT + index} dans {@link Tuning#KITS}, payant. */
    public static final int KIT = 80;

    public static final String VITRE = "vitre";
    public static final String LED = "led";

    /** Zones peintes, dans l'ordre d'affichage des cases a cocher. */
    public static final List<String> CIBLES;
    static {
        // The checkbox order is Tuning.ZONES followed by vitre and led, which gives 10 targets on
        // buttons 0 to 9. This stays below the first dye button at 20.
        var c = new ArrayList<String>(Tuning.ZONES);
        c.add(VITRE);
        c.add(LED);
        CIBLES = List.copyOf(c);
    }

    /** Flacons consommes pour poser un kit : forfait de main-d'oeuvre. */
    public static final int FORFAIT_KIT = 4;

    /**
     * Caps the number of distinct dyes in a mix. A dye that is already in the mix is removed
     * instead of being added twice.
     */
    public static final int MELANGE_MAX = 3;

    private final VehicleEntity engin;
    private final Set<String> zones = new LinkedHashSet<>();
    private final List<DyeColor> melange = new ArrayList<>();
    private Tuning.Finition finition = Tuning.Finition.BRILLANT;
    /**
     * An empty string means no film, matching the first entry of Tuning.FILMS.
     */
    private String film = "";

    /** Flacons consommes pour changer de livree. */
    public static final int FORFAIT_LIVREE = 6;

    /** Stock de chaque cellule (une DataSlot par flacon), visible client. */
    private final DataSlot[] stock = new DataSlot[16];
    /** Cabine prete (pour activer le bouton), visible client. */
    private final DataSlot prete = DataSlot.standalone();

    /**
     * Builds the menu from the entity id sent in the open buffer. If that id does not resolve to a
     * VehicleEntity, engin is null: every button then returns false and stillValid is false.
     */
    public PeintureMenu(int id, Inventory sac, int identifiant) {
        this(id, sac, sac.player.level().getEntity(identifiant) instanceof VehicleEntity trouve
                ? trouve : null);
    }

    public PeintureMenu(int id, Inventory sac, VehicleEntity engin) {
        super(PiecesStyle.MENU_PEINTURE.get(), id);
        this.engin = engin;
        // Data slots are matched by registration order, so the 16 stock slots must come before
        // prete. Both constructors go through here, so the order is the same on every side.
        for (int i = 0; i < 16; i++) {
            stock[i] = addDataSlot(DataSlot.standalone());
        }
        addDataSlot(prete);
        // Les zones de carrosserie sont cochees d'office.
        zones.addAll(Tuning.CARROSSERIE);
        // Le film de depart est celui de la premiere zone de carrosserie.
        if (engin != null) {
            // An unpainted first body zone starts the selector with no film.
            Tuning.Couche c = Tuning.de(engin).peinture().get(Tuning.CARROSSERIE.get(0));
            this.film = c == null ? "" : c.film();
        }
    }

    public VehicleEntity engin() {
        return engin;
    }

    /** Zones cochees. */
    public Set<String> zones() {
        // Returns the live set, not a copy.
        return zones;
    }

    /** Flacons melanges, dans l'ordre de selection. */
    public List<DyeColor> melange() {
        return melange;
    }

    public Tuning.Finition finition() {
        return finition;
    }

    public String film() {
        return film;
    }

    /** Flacons de cette couleur dans le stock de la cellule. */
    public int stock(DyeColor c) {
        return stock[c.getId()].get();
    }

    /** Vrai si la cabine est prete (synchronise avec le client). */
    public boolean prete() {
        return prete.get() != 0;
    }

    /**
     * Nombre de zones cochees, deja peintes, dont le film differe de celui
     * choisi.
     *
     * <p>Zero sans engin ou si un melange est choisi.
     */
    public int changementsDeFilm() {
        // With a mix selected, painting replaces the film anyway, so there is no separate
        // film-only change to count.
        if (engin == null || !melange.isEmpty()) {
            return 0;
        }
        Tuning t = Tuning.de(engin);
        int n = 0;
        for (String z : zones) {
            Tuning.Couche c = t.peinture().get(z);
            // Zones that were never painted are skipped, because a film is applied over an
            // existing colour.
            if (c != null && !c.film().equals(film)) {
                n++;
            }
        }
        return n;
    }

    private int[] stockActuel() {
        int[] n = new int[16];
        for (int i = 0; i < 16; i++) {
            n[i] = stock[i].get();
        }
        return n;
    }

    /**
     * Cout reel du coup : ce qui sera preleve.
     *
     * <p>Peindre consomme {@code melange x zones} flacons.
     *
     * <p>Changer de film sans melange prend un flacon par zone changee, pris
     * dans les couleurs les plus fournies du stock.
     */
    public int[] cout() {
        // Film-only changes cost one bottle per changed zone, taken from the synced stock.
        // Removing the film (film "") costs nothing and returns an all-zero array. This can return
        // null when the stock is short.
        if (melange.isEmpty()) {
            int n = changementsDeFilm();
            return n != 0 && !film.isEmpty()
                    ? forfait(stockActuel(), n)
                    : new int[16];
        }
        int[] besoin = new int[16];
        for (DyeColor c : melange) {
            // Every checked target counts, vitre and led included. Example: 2 dyes and 3 checked
            // zones give 3 bottles of each dye, 6 in total.
            besoin[c.getId()] += zones.size();
        }
        return besoin;
    }

    /** La couche resultant du melange et de la finition choisis. */
    public Tuning.Couche couche() {
        return new Tuning.Couche(Melange.couleur(melange), finition, film);
    }

    /** Le {@link Tuning} apres application sur la selection (sans l'ecrire). */
    public Tuning apres() {
        Tuning t = Tuning.de(engin);
        if (melange.isEmpty()) {
            // Changement de film seul : les couleurs ne bougent pas, on ne repose
            // que celles qui ne sont pas deja au bon motif.
            for (String z : zones) {
                Tuning.Couche c = t.peinture().get(z);
                if (c != null && !c.film().equals(film)) {
                    t = t.peindre(z, new Tuning.Couche(c.rgb(), c.finition(), film));
                }
            }
            return t;
        }
        for (String z : zones) {
            // Only real paint zones get a layer; vitre and led are not stored in peinture.
            if (Tuning.ZONES.contains(z)) {
                t = t.peindre(z, couche());
            }
        }
        // L'eclairage et le vitrage suivent le melange s'ils sont coches.
        Tuning.Habillage h = t.habillage();
        // Lighting and glazing take only the mix colour, with no finish or film.
        int rgb = couche().rgb();
        return t.avecHabillage(new Tuning.Habillage(h.kit(),
                zones.contains(LED) ? rgb : h.led(),
                zones.contains(VITRE) ? rgb : h.vitre()));
    }

    @Override
    public void broadcastChanges() {
        // Le stock et l'etat de la cabine sont lus cote serveur et relayes aux
        // DataSlot synchronisees pour que l'ecran les montre.
        if (engin != null && !engin.level().isClientSide()) {
            // Stock is read from the cabin on every broadcast. With no cabin core, all 16 counts
            // drop to zero.
            BlockPos coeur = Cabine.coeur(engin);
            int[] n = coeur == null ? new int[16] : Cabine.stock(engin.level(), coeur);
            for (int i = 0; i < 16; i++) {
                // Les DataSlot ne portent que des shorts : un stock au-dela de
                // 32767 s'afficherait negatif.
                stock[i].set(Math.min(n[i], Short.MAX_VALUE));
            }
            prete.set(coeur != null && Cabine.prete(engin.level(), coeur) ? 1 : 0);
        }
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player joueur, int bouton) {
        if (engin == null) {
            return false;
        }
        // Toggle: remove() returns false when the zone was unchecked, and only then is it added.
        if (bouton >= ZONE && bouton < ZONE + CIBLES.size()) {
            String z = CIBLES.get(bouton - ZONE);
            if (!zones.remove(z)) {
                zones.add(z);
            }
            return true;
        }
        if (bouton >= COLORANT && bouton < COLORANT + 16) {
            DyeColor c = DyeColor.byId(bouton - COLORANT);
            // A fourth distinct dye is ignored, but the click still counts as handled.
            if (!melange.remove(c) && melange.size() < MELANGE_MAX) {
                melange.add(c);
            }
            return true;
        }
        if (bouton >= FINITION && bouton < FINITION + Tuning.Finition.values().length) {
            finition = Tuning.Finition.values()[bouton - FINITION];
            return true;
        }
        if (bouton >= FILM && bouton < FILM + Tuning.FILMS.size()) {
            film = Tuning.FILMS.get(bouton - FILM);
            return true;
        }

        // Les actions suivantes touchent au stock et au vehicule : serveur seul.
        if (joueur.level().isClientSide()) {
            return true;
        }
        BlockPos coeur = Cabine.coeur(engin);
        if (coeur == null) {
            return false;
        }

        // Remettre d'origine ne coute rien et se fait meme si la cabine n'est
        // pas prete.
        if (bouton == ORIGINE) {
            // Strips paint and trim but keeps parts, and returns the cabin colour to white.
            Tuning.de(engin).sansPeinture().poser(engin);
            Cabine.peindre(engin.level(), coeur, 0xffffff);
            return true;
        }

        // La suite consomme des flacons : il faut que la cabine soit prete.
        if (!Cabine.prete(engin.level(), coeur)) {
            joueur.displayClientMessage(Component.translatable(
                    "message.moretransport_bike.peinture.courant"), true);
            return false;
        }
        if (bouton == PEINDRE) {
            // Refuses when nothing is checked or when there is neither a mix nor a film to change.
            if (zones.isEmpty() || (melange.isEmpty() && changementsDeFilm() == 0)) {
                return false;
            }
            // Changer de film seul n'a pas de melange : un flacon par zone changee.
            int[] besoin = melange.isEmpty() && !film.isEmpty()
                    ? forfait(Cabine.stock(engin.level(), coeur), changementsDeFilm())
                    : cout();
            // null means the stock holds fewer bottles than needed. Nothing is taken in that case.
            if (besoin == null || !Cabine.payer(engin.level(), coeur, besoin)) {
                joueur.displayClientMessage(Component.translatable(
                        "message.moretransport_bike.peinture.colorants"), true);
                return false;
            }
            Tuning t = apres();
            t.poser(engin);
            // La cabine prend la teinte de la premiere zone cochee.
            Tuning.Couche c = t.peinture().get(zones.iterator().next());
            Cabine.peindre(engin.level(), coeur, c != null ? c.rgb() : couche().rgb());
            engin.playSound(SoundEvents.BUCKET_EMPTY, 0.8f, 1.2f);
            return true;
        }
        // Index 0 of KITS is the empty kit, so removing a kit is free. Only the kit changes;
        // lighting and glazing are kept.
        if (bouton >= KIT && bouton < KIT + Tuning.KITS.size()) {
            String kit = Tuning.KITS.get(bouton - KIT);
            Tuning t = Tuning.de(engin);
            // Retirer le kit ne coute rien.
            if (!kit.isEmpty()) {
                int[] besoin = forfait(Cabine.stock(engin.level(), coeur), FORFAIT_KIT);
                if (besoin == null || !Cabine.payer(engin.level(), coeur, besoin)) {
                    joueur.displayClientMessage(Component.translatable(
                            "message.moretransport_bike.peinture.colorants"), true);
                    return false;
                }
            }
            t.avecHabillage(new Tuning.Habillage(kit, t.habillage().led(), t.habillage().vitre()))
                    .poser(engin);
            Cabine.peindre(engin.level(), coeur, 0xffffff);
            engin.playSound(SoundEvents.BUCKET_EMPTY, 0.8f, 1.2f);
            return true;
        }
        Variantes variantes = Variantes.de(engin.profil());
        // Profiles with no Variantes have no livery buttons. After the livery changes, paint and
        // trim are reset and parts are kept.
        if (bouton >= LIVREE && variantes != null && bouton < LIVREE + variantes.livrees().size()) {
            int[] besoin = forfait(Cabine.stock(engin.level(), coeur), FORFAIT_LIVREE);
            if (besoin == null || !Cabine.payer(engin.level(), coeur, besoin)) {
                joueur.displayClientMessage(Component.translatable(
                        "message.moretransport_bike.peinture.colorants"), true);
                return false;
            }
            engin.changerLivree(bouton - LIVREE);
            Tuning.de(engin).sansPeinture().poser(engin);
            Cabine.peindre(engin.level(), coeur, 0xffffff);
            engin.playSound(SoundEvents.BUCKET_EMPTY, 0.8f, 1.2f);
            return true;
        }
        return false;
    }

    /**
     * Forfait en flacons : {@code combien} flacons pris un a un dans la couleur
     * la plus fournie du stock restant.
     *
     * @return les flacons a prendre, ou {@code null} s'ils manquent
     */
    static int[] forfait(int[] stock, int combien) {
        // Works on a clone so the caller's stock is left unchanged. Each bottle comes from the
        // colour with the most left, and ties go to the lowest id. Example: stock {3, 3} with
        // combien 4 gives {2, 2}. combien 0 gives all zeros.
        int[] reste = stock.clone();
        int[] besoin = new int[16];
        for (int k = 0; k < combien; k++) {
            int meilleur = -1;
            for (int i = 0; i < 16; i++) {
                if (reste[i] > 0 && (meilleur < 0 || reste[i] > reste[meilleur])) {
                    meilleur = i;
                }
            }
            // Reached only when every colour is exhausted before combien bottles are found.
            if (meilleur < 0) {
                return null;
            }
            reste[meilleur]--;
            besoin[meilleur]++;
        }
        return besoin;
    }

    @Override
    public ItemStack quickMoveStack(Player joueur, int index) {
        // The menu has no item slots, so shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player joueur) {
        // 64.0 is a squared distance, so the menu closes beyond 8 blocks. It also closes when the
        // vehicle leaves its cabin.
        return engin != null && engin.isAlive()
                && engin.distanceToSqr(joueur) < 64.0
                && Cabine.coeur(engin) != null;
    }
}
