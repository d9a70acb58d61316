package com.evvalia.item;

import com.evvalia.Vehicles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Jerrycan de carburant, dont le contenu est stocke dans un composant de la pile.
 */
public class JerrycanItem extends Item {

    /** Capacite maximale du jerrycan. */
    public static final int PLEIN = 1000;

    public JerrycanItem(Item.Properties proprietes) {
        super(proprietes);
    }

    /** Carburant contenu dans la pile (0 si le composant est absent). */
    public static int contenu(ItemStack pile) {
        Integer reste = pile.get(Vehicles.CARBURANT.get());
        return reste == null ? 0 : reste;
    }

    /** Fixe le contenu, borne entre 0 et PLEIN. */
    public static void definir(ItemStack pile, int quantite) {
        // Out-of-range amounts are clamped, so 1200 is stored as 1000 and -5 as 0.
        pile.set(Vehicles.CARBURANT.get(), Math.max(0, Math.min(PLEIN, quantite)));
    }

    @Override
    public int getDefaultMaxStackSize() {
        return 16;
    }

    /** Barre de carburant affichee sous l'item, comme sur une durabilite. */
    @Override
    public boolean isBarVisible(ItemStack pile) {
        // Hidden only when full. A stack without the component reads 0 and shows an empty bar.
        return contenu(pile) < PLEIN;
    }

    @Override
    public int getBarWidth(ItemStack pile) {
        // Scales the content to the 13-wide bar: 500 of 1000 gives 6.5, rounded to 7.
        return Math.round(13.0F * contenu(pile) / PLEIN);
    }

    @Override
    public int getBarColor(ItemStack pile) {
        return 0xE8A33D;
    }

    @Override
    public void appendHoverText(ItemStack pile, Item.TooltipContext contexte,
            List<Component> lignes, TooltipFlag drapeau) {
        // Fills the translation in order: current amount, then capacity.
        lignes.add(Component.translatable("tooltip.moretransport_bike.carburant",
                contenu(pile), PLEIN).withStyle(ChatFormatting.GRAY));
    }
}
