package com.evvalia.tuning;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.world.item.ItemStack;

/**
 * Table de tuning : un bouton enlève la pièce voulue de l'inventaire
 * et rend celle qu'elle remplace. La pièce d'origine ne coûte ni ne
 * rend rien. En créatif on ne touche pas au sac.
 */
public class TuningMenu extends net.minecraft.world.inventory.AbstractContainerMenu {

    private final VehicleEntity engin;

    /** Côté client : l'engin est retrouvé par son identifiant d'entité,
        null s'il n'est pas (ou plus) un engin. */
    public TuningMenu(int id, net.minecraft.world.entity.player.Inventory sac, int identifiant) {
        this(id, sac, sac.player.level().getEntity(identifiant) instanceof VehicleEntity trouve ? trouve : null);
    }

    /** Côté serveur : l'engin est transmis directement. */
    public TuningMenu(int id, net.minecraft.world.entity.player.Inventory sac,
                      VehicleEntity engin) {
        super(PiecesStyle.MENU.get(), id);
        this.engin = engin;
    }

    public VehicleEntity engin() {
        return engin;
    }

    /** Encodage du bouton : trois variantes par emplacement, dans l'ordre
        des listes. */
    public static int bouton(String emplacement, String variante) {
        // The slot's position times three, plus the variant's position in its list. For example,
        // slot 2 with variant 1 gives button 7.
        return PiecesStyle.EMPLACEMENTS.indexOf(emplacement) * 3
                + PiecesStyle.choix(emplacement).indexOf(variante);
    }

    /** Côté serveur : validation, puis échange de pièce contre pièce. */
    @Override
    public boolean clickMenuButton(net.minecraft.world.entity.player.Player joueur, int bouton) {
        // The range is checked before decoding, so the `get` calls below never receive an
        // out-of-range index.
        if (engin == null || !stillValid(joueur)
                || bouton < 0 || bouton >= PiecesStyle.EMPLACEMENTS.size() * 3) {
            return false;
        }
        String emplacement = PiecesStyle.EMPLACEMENTS.get(bouton / 3);
        // A slot that exists in the list but not on this vehicle is refused. Nothing changes.
        if (!PiecesStyle.emplacements(engin).contains(emplacement)) {
            return false; // emplacement absent de cet engin
        }
        String variante = PiecesStyle.choix(emplacement).get(bouton % 3);
        Tuning tuning = Tuning.de(engin);
        String avant = tuning.piece(emplacement);
        // Re-selecting the fitted piece costs nothing and returns nothing.
        if (avant.equals(variante)) {
            return false;
        }
        // The wanted piece is taken before the old one is returned. If it is missing, the method
        // returns before any return or fitting, so inventory and vehicle stay unchanged.
        if (!PiecesStyle.ORIGINE.equals(variante) && !joueur.getAbilities().instabuild) {
            ItemStack voulu = PiecesStyle.objet(engin, emplacement, variante);
            int slot = joueur.getInventory().findSlotMatchingItem(voulu);
            if (voulu.isEmpty() || slot < 0) {
                joueur.displayClientMessage(
                        net.minecraft.network.chat.Component.translatable(
                                "message.moretransport_bike.tuning.manque", voulu.getHoverName()), true);
                return false;
            }
            joueur.getInventory().removeItem(slot, 1);
        }
        if (!PiecesStyle.ORIGINE.equals(avant) && !joueur.getAbilities().instabuild) {
            ItemStack rendue = PiecesStyle.objet(engin, emplacement, avant);
            // With a full inventory the returned piece is dropped rather than lost.
            if (!joueur.getInventory().add(rendue)) {
                joueur.drop(rendue, false);
            }
        }
        tuning.avecPiece(emplacement, variante).poser(engin);
        engin.playSound(net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_IRON.value(), 0.8f, 1.0f);
        return true;
    }

    /** Aucun slot : rien ne se déplace. */
    @Override
    public ItemStack quickMoveStack(
            net.minecraft.world.entity.player.Player joueur, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(net.minecraft.world.entity.player.Player joueur) {
        // 64.0 is a squared distance, so the player must be within 8 blocks. `Pont.leve` must also
        // hold for this vehicle.
        return engin != null && engin.isAlive() && engin.distanceToSqr(joueur) < 64.0
                && com.evvalia.usure.Pont.leve(engin);
    }
}
