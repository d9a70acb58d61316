package com.evvalia.usure;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Le menu de garage, en trois morceaux :
 *
 * <h3>Les pièces que l'on démonte</h3>
 *
 * Trois cases qui donnent sur la mécanique de l'engin, par {@link Pieces} :
 * le moteur, la roue avant et la roue arrière. On pose une pièce, ou on la
 * retire avec son pneu.
 *
 * <h3>La tôle contre l'usure</h3>
 *
 * Une case pour les plaques de fer ou d'acier. Tant qu'il y en a, la
 * carrosserie se répare doucement. L'acier répare deux fois mieux.
 *
 * <h3>L'inventaire</h3>
 *
 * Après les deux blocs, comme dans tous les menus.
 */
public class GarageMenu extends AbstractContainerMenu {

    /** Les indices des cases dans {@link #slots}. */
    public static final int CASE_MOTEUR = 0;
    /**
     * The order here must match the order of the addSlot calls in the constructor. quickMoveStack
     * treats every index below PREMIERE_DU_SAC as a garage slot and every index from it upward as
     * the player's inventory.
     */
    public static final int CASE_ROUE_AVANT = 1;
    public static final int CASE_ROUE_ARRIERE = 2;
    public static final int CASE_TOLE = 3;
    public static final int PREMIERE_DU_SAC = 4;

    /// Les positions des cases dans l'écran.
    public static final int MOTEUR_X = 80;
    public static final int MOTEUR_Y = 22;
    public static final int ROUE_AVANT_X = 134;
    public static final int ROUE_ARRIERE_X = 26;
    public static final int ROUES_Y = 40;
    public static final int TOLE_X = 80;
    public static final int TOLE_Y = 58;

    /** Combien une plaque de fer rend de points de carrosserie. */
    public static final float TOLE_FER = 10F;

    /** Combien une plaque d'acier rend de points de carrosserie. */
    public static final float TOLE_ACIER = 20F;

    /** Le nombre de passages entre deux plaques fondues. */
    private static final int PAR_PLAQUE = 10;

    /** Les tags des plaques acceptées. */
    public static final net.minecraft.tags.TagKey<Item> PLAQUES_FER =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("c", "plates/iron"));
    public static final net.minecraft.tags.TagKey<Item> PLAQUES_ACIER =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("c", "plates/steel"));

    private final VehicleEntity engin;
    private final SimpleContainer tole = new SimpleContainer(1);

    public GarageMenu(int id, Inventory sac, int identifiant) {
        // This is the client-side constructor, which gets the entity id from the buffer. If the id
        // does not resolve to a VehicleEntity, engin is null, and every later check then refuses
        // placement and reports the menu as invalid.
        this(id, sac, sac.player.level().getEntity(identifiant) instanceof VehicleEntity trouve ? trouve : null);
    }

    public GarageMenu(int id, Inventory sac, VehicleEntity engin) {
        super(Garage.MENU.get(), id);
        this.engin = engin;

        // On the server the first three slots are a live view of the vehicle's mechanics. On the
        // client they are a plain three-slot container that menu sync fills in.
        Container pieces = engin != null && !engin.level().isClientSide()
                ? new Pieces(engin) : new SimpleContainer(3);

        addSlot(new Slot(pieces, 0, MOTEUR_X, MOTEUR_Y) {
            @Override
            public boolean mayPlace(ItemStack pile) {
                // On the client any item is accepted. The server runs the real check through
                // Mecanique, and sync corrects whatever the client guessed.
                return engin != null && (engin.level().isClientSide() ||
                        engin.mecanique().accepteMoteur(pile));
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        addSlot(caseRoue(pieces, 1, ROUE_AVANT_X, Pneus.AVANT));
        addSlot(caseRoue(pieces, 2, ROUE_ARRIERE_X, Pneus.ARRIERE));

        // La tôle : seulement des plaques de fer ou d'acier.
        addSlot(new Slot(tole, 0, TOLE_X, TOLE_Y) {
            @Override
            public boolean mayPlace(ItemStack pile) {
                return pile.is(PLAQUES_FER) || pile.is(PLAQUES_ACIER);
            }
        });

        for (int rangee = 0; rangee < 3; rangee++) {
            for (int colonne = 0; colonne < 9; colonne++) {
                // These are the main inventory rows, at indices 9 to 35. For example, row 1,
                // column 2 gives index 20, drawn at (44, 124).
                addSlot(new Slot(sac, colonne + rangee * 9 + 9, 8 + colonne * 18, 106 + rangee * 18));
            }
        }

        for (int colonne = 0; colonne < 9; colonne++) {
            // The hotbar holds inventory indices 0 to 8. It is added last, so it sits at the end
            // of slots.
            addSlot(new Slot(sac, colonne, 8 + colonne * 18, 164));
        }
    }

    private Slot caseRoue(Container pieces, int rang, int x, int train) {
        return new Slot(pieces, rang, x, ROUES_Y) {
            @Override
            public boolean mayPlace(ItemStack pile) {
                return engin != null && (engin.level().isClientSide() ||
                        engin.mecanique().accepteRoue(train, pile));
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        };
    }

    public VehicleEntity engin() {
        return engin;
    }

    /** Le bouton qui ouvre le choix du style des pièces. */
    public static final int BOUTON_STYLE = 0;

    /// Le bouton « style » : seulement côté serveur, pour un engin qui a des
    /// pièces et un menu encore valide.
    @Override
    public boolean clickMenuButton(net.minecraft.world.entity.player.Player joueur, int bouton) {
        // This only acts for a server-side player. A client call, or any other button id, returns
        // false and does nothing.
        if (bouton != BOUTON_STYLE || engin == null || !stillValid(joueur) ||
                !com.evvalia.tuning.PiecesStyle.aDesPieces(engin) ||
                !(joueur instanceof net.minecraft.server.level.ServerPlayer serveur)) {
            return false;
        }

        com.evvalia.tuning.PiecesStyle.ouvrir(serveur, engin);
        return true;
    }

    @Override
    public void broadcastChanges() {
        // Melting only happens on the server side, once per broadcastChanges call, and only while
        // this menu is open.
        if (engin != null && !engin.level().isClientSide()) {
            fondre();
        }
        super.broadcastChanges();
    }

    private int fonte;

    /**
     * Tous les {@link #PAR_PLAQUE} passages, une plaque répare la
     * carrosserie, tant qu'il y a quelque chose à réparer et des plaques à
     * mettre.
     */
    private void fondre() {
        ItemStack plaque = tole.getItem(0);
        // An empty plate slot or a full-health body resets the countdown, so the next plate needs
        // a full PAR_PLAQUE calls again.
        if (plaque.isEmpty() || engin.getHealth() >= engin.getMaxHealth()) {
            fonte = 0;
            return;
        }

        // This fires on the tenth consecutive call. One iron plate therefore heals 10 points per
        // 10 calls, and steel heals 20.
        if (++fonte < PAR_PLAQUE) {
            return;
        }
        fonte = 0;

        // Steel is tested first, so a plate carrying both tags counts as steel.
        engin.heal(plaque.is(PLAQUES_ACIER) ? TOLE_ACIER : TOLE_FER);
        plaque.shrink(1);
        tole.setChanged();
        engin.playSound(net.minecraft.sounds.SoundEvents.ANVIL_USE, 0.6F, 1.3F);
    }

    @Override
    public void removed(net.minecraft.world.entity.player.Player joueur) {
        super.removed(joueur);

        if (!joueur.level().isClientSide()) {
            // Only the plates go back to the player. The part slots belong to the vehicle and stay
            // mounted.
            clearContainer(joueur, tole);
        }
    }

    @Override
    public ItemStack quickMoveStack(net.minecraft.world.entity.player.Player joueur, int index) {
        Slot depart = slots.get(index);
        if (!depart.hasItem()) {
            return ItemStack.EMPTY;
        }

        // The engine slot shows the vehicle's own stack, so part slots move a copy: the part is
        // still fitted when setByPlayer below removes it and records the removal.
        ItemStack pile = index < CASE_TOLE ? depart.getItem().copy() : depart.getItem();
        ItemStack copie = pile.copy();

        // A garage slot moves to the inventory, filling from the end, which starts at the hotbar.
        // An inventory item may only go into the four garage slots.
        if (index < PREMIERE_DU_SAC) {
            if (!moveItemStackTo(pile, PREMIERE_DU_SAC, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(pile, CASE_MOTEUR, PREMIERE_DU_SAC, false)) {
            return ItemStack.EMPTY;
        }

        if (pile.isEmpty()) {
            // On a part slot, setting an empty stack goes through Pieces.setItem, which removes
            // the part from the vehicle.
            depart.setByPlayer(ItemStack.EMPTY);
        } else {
            depart.setChanged();
        }

        depart.onTake(joueur, pile);
        return copie;
    }

    @Override
    public boolean stillValid(net.minecraft.world.entity.player.Player joueur) {
        // 64 is 8 blocks squared. The menu also closes as soon as the lift is no longer raised.
        return engin != null && engin.isAlive() && engin.distanceToSqr(joueur) < 64D && Pont.leve(engin);
    }

    /**
     * Une vue sur les pièces de l'engin : lire et écrire passent par sa
     * mécanique.
     */
    private static final class Pieces implements Container {

        private final VehicleEntity engin;

        Pieces(VehicleEntity engin) {
            this.engin = engin;
        }

        @Override
        public int getContainerSize() {
            return 3;
        }

        @Override
        public boolean isEmpty() {
            // The container counts as empty only when all three removal bits are set at once.
            return engin.mecanique().manque() == (Mecanique.SANS_MOTEUR
                    | Mecanique.SANS_ROUE_AVANT | Mecanique.SANS_ROUE_ARRIERE);
        }

        @Override
        public ItemStack getItem(int rang) {
            Mecanique m = engin.mecanique();
            return switch (rang) {
                case 0 -> m.moteurPose() ? m.moteur() : ItemStack.EMPTY;
                case 1 -> m.rouePosee(Pneus.AVANT) ? m.roueVue(Pneus.AVANT) : ItemStack.EMPTY;
                default -> m.rouePosee(Pneus.ARRIERE) ? m.roueVue(Pneus.ARRIERE) : ItemStack.EMPTY;
            };
        }

        @Override
        public ItemStack removeItem(int rang, int combien) {
            // The requested count is ignored, because each slot holds a single part.
            return removeItemNoUpdate(rang);
        }

        @Override
        public ItemStack removeItemNoUpdate(int rang) {
            Mecanique m = engin.mecanique();
            return switch (rang) {
                case 0 -> m.deposerMoteur();
                case 1 -> m.deposerRoue(Pneus.AVANT);
                default -> m.deposerRoue(Pneus.ARRIERE);
            };
        }

        @Override
        public void setItem(int rang, ItemStack pile) {
            // An empty stack means the part is removed, not replaced.
            if (pile.isEmpty()) {
                removeItemNoUpdate(rang);
                return;
            }

            Mecanique m = engin.mecanique();
            switch (rang) {
                case 0 -> m.poserMoteur(pile);
                case 1 -> m.poserRoue(Pneus.AVANT, pile);
                default -> m.poserRoue(Pneus.ARRIERE, pile);
            }
        }

        @Override
        public void setChanged() {}

        @Override
        public boolean stillValid(net.minecraft.world.entity.player.Player joueur) {
            return true;
        }

        @Override
        public void clearContent() {}
    }
}
