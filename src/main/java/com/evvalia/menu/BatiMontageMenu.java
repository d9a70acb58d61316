package com.evvalia.menu;

import com.evvalia.Vehicles;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.recette.MontageRecipe;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/// Porteur du [BatiMontageBlockEntity] retrouvé, avec les boutons qui pilotent l'établi. Le choix
/// de la recette vit dans le bâti lui-même.
///
public class BatiMontageMenu extends AbstractContainerMenu
{
    /// Bouton d'oubli, au-dessus de n'importe quelle ligne de la liste.
    public static final int OUBLIER = 1000;

    /**
     * Null when the client finds no bati at the received position. Every method then falls back to
     * an empty list, a refused button or an invalid menu.
     */
    @Nullable
    private final BatiMontageBlockEntity bati;

    /// Ouverture côté client : le bâti est retrouvé par sa position, lue dans le [RegistryFriendlyByteBuf].
    public BatiMontageMenu(int numero, Inventory poches, RegistryFriendlyByteBuf tampon)
    {
        // The buffer must begin with the bati's block position, as the opening side wrote it.
        this(numero, poches, retrouver(poches, tampon.readBlockPos()));
    }

    public BatiMontageMenu(int numero, Inventory poches, @Nullable BatiMontageBlockEntity bati)
    {
        super(Vehicles.BATI_MENU.get(), numero);
        this.bati = bati;
    }

    @Nullable
    private static BatiMontageBlockEntity retrouver(Inventory poches, BlockPos ou)
    {
        return poches.player.level().getBlockEntity(ou) instanceof BatiMontageBlockEntity b ? b : null;
    }

    @Nullable
    public BatiMontageBlockEntity bati()
    {
        return bati;
    }

    /// Les recettes de montage connues du monde du bâti, ou aucune sans bâti.
    public List<RecipeHolder<MontageRecipe>> montages()
    {
        return bati == null || bati.getLevel() == null
            ? List.of()
            : BatiMontageBlockEntity.montages(bati.getLevel());
    }

    @Override
    public boolean clickMenuButton(Player joueur, int rang)
    {
        if (bati == null) return false;

        // Any other rank is passed to choisir unchecked. Row indices stay below OUBLIER, so 1000
        // never selects a row.
        if (rang == OUBLIER) bati.oublier();
        else bati.choisir(rang);

        return true;
    }

    /// Rien à glisser dans ce menu : il n'a aucun emplacement.
    @Override
    public ItemStack quickMoveStack(Player joueur, int quelle)
    {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player joueur)
    {
        // 64.0 is a squared distance, so the player must stay within 8 blocks of the block's
        // centre.
        return bati != null && !bati.isRemoved()
            && joueur.distanceToSqr(bati.getBlockPos().getCenter()) <= 64.0D;
    }
}
