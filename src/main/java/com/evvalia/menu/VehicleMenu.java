/*
 * Builds the vehicle screen on both sides: a fuel slot, a key slot, the vehicle's trunk slots,
 * then the player's inventory, in that fixed order so that slot indices match the constants below.
 * Buttons 0 and 1 toggle the ignition and the beacon, and shift-click moves stacks between the
 * vehicle part and the player part. Without a vehicle, stand-alone containers keep the same slot
 * count.
 */
package com.evvalia.menu;

import com.evvalia.Vehicles;
import com.evvalia.entity.Carburant;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class VehicleMenu extends AbstractContainerMenu
{
    public static final int CONTACT = 0;
    public static final int GYROPHARE = 1;

    /**
     * Slot indices follow the order of addSlot calls in the constructor. PREMIERE_DU_SAC equals 2
     * plus the trunk size only when CASES_DU_COFFRE is 9.
     */
    public static final int CASE_BIDON = 0;
    public static final int CASE_CLE = 1;
    public static final int PREMIERE_DU_COFFRE = 2;
    public static final int PREMIERE_DU_SAC = 11;

    public static final int CLE_X = 8;
    public static final int CLE_Y = 22;

    @Nullable
    private final VehicleEntity vehicule;
    private final Container bidon;

    public VehicleMenu(int id, Inventory sac, int identifiant)
    {
        // Client side: the vehicle is found by entity id in the player's level, or is null if that
        // id is not a VehicleEntity.
        this(id, sac, sac.player.level().getEntity(identifiant) instanceof VehicleEntity trouve ? trouve : null);
    }

    public VehicleMenu(int id, Inventory sac, @Nullable VehicleEntity vehicule)
    {
        super(Vehicles.MENU.get(), id);
        this.vehicule = vehicule;
        this.bidon = vehicule == null ? new SimpleContainer(1) : vehicule.bidon();

        // The fuel slot accepts only fuel cans and lava buckets.
        this.addSlot(new Slot(this.bidon, 0, 80, 22)
        {
            @Override
            public boolean mayPlace(ItemStack pile)
            {
                return Carburant.estUnBidon(pile) || pile.is(Items.LAVA_BUCKET);
            }
        });

        Container cle = vehicule == null ? new SimpleContainer(1) : vehicule.mecanique().cle();

        this.addSlot(new Slot(cle, 0, CLE_X, CLE_Y)
        {
            @Override
            public boolean mayPlace(ItemStack pile)
            {
                return pile.is(Garage.CLE.get());
            }
        });

        Container coffre = vehicule == null ? new SimpleContainer(VehicleEntity.CASES_DU_COFFRE) : vehicule.coffre();

        for (int colonne = 0; colonne < VehicleEntity.CASES_DU_COFFRE; ++colonne)
            this.addSlot(new Slot(coffre, colonne, 8 + colonne * 18, 68));

        // The three main inventory rows are inventory indices 9 to 35. The hotbar, indices 0 to 8,
        // is added last at y 164.
        for (int rangee = 0; rangee < 3; ++rangee)
            for (int colonne = 0; colonne < 9; ++colonne)
                this.addSlot(new Slot(sac, colonne + rangee * 9 + 9, 8 + colonne * 18, 106 + rangee * 18));

        for (int colonne = 0; colonne < 9; ++colonne)
            this.addSlot(new Slot(sac, colonne, 8 + colonne * 18, 164));
    }

    @Nullable
    public VehicleEntity vehicule()
    {
        return this.vehicule;
    }

    @Override
    public boolean clickMenuButton(Player joueur, int bouton)
    {
        // Checking stillValid here means a player more than eight blocks away cannot toggle
        // anything.
        if (this.vehicule == null || !this.stillValid(joueur)) return false;

        return switch (bouton)
        {
            case CONTACT ->
            {
                this.vehicule.basculerContact();
                yield true;
            }
            case GYROPHARE ->
            {
                // Vehicles whose profile has no beacon refuse button 1.
                if (!this.vehicule.profil().gyrophare()) yield false;
                this.vehicule.basculerGyrophare();
                yield true;
            }
            default -> false;
        };
    }

    @Override
    public ItemStack quickMoveStack(Player joueur, int index)
    {
        Slot depart = this.slots.get(index);
        if (!depart.hasItem()) return ItemStack.EMPTY;

        ItemStack pile = depart.getItem();
        ItemStack copie = pile.copy();

        // Stacks from the fuel, key or trunk slots go to the player's slots, filled from the end
        // of the range.
        if (index < PREMIERE_DU_SAC)
        {
            if (!this.moveItemStackTo(pile, PREMIERE_DU_SAC, this.slots.size(), true)) return ItemStack.EMPTY;
        }
        else if (!this.moveItemStackTo(pile, CASE_CLE, PREMIERE_DU_COFFRE, false)
            && !this.moveItemStackTo(pile, CASE_BIDON, CASE_CLE, false)
            && !this.moveItemStackTo(pile, PREMIERE_DU_COFFRE, PREMIERE_DU_SAC, false))
            return ItemStack.EMPTY;

        // Stacks from the player try the key slot, then the fuel slot, then the trunk. mayPlace
        // filters each, so a key lands in slot 1, a lava bucket in slot 0, and anything else in
        // the trunk.
        if (pile.isEmpty()) depart.setByPlayer(ItemStack.EMPTY);
        else depart.setChanged();

        depart.onTake(joueur, pile);
        return copie;
    }

    @Override
    public boolean stillValid(Player joueur)
    {
        // Squared distance under 64 means strictly closer than eight blocks.
        return this.vehicule != null && this.vehicule.isAlive() && this.vehicule.distanceToSqr(joueur) < 64.0;
    }
}
