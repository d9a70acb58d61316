package com.evvalia.usure;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.CustomData;

/**
 * Inscrit dans l'oeuf d'apparition l'état des pièces démontées, pour que le
 * véhicule qui en sort garde l'usure de son moteur et l'état de ses pneus.
 */
public final class Remontage {
    private Remontage() {}

    /** Inscrit dans l'oeuf l'usure du moteur et l'état des pneus des pièces. */
    public static void emporter(ItemStack oeuf, List<ItemStack> pieces) {
        // Any item that is not a spawn egg is left untouched.
        if (!(oeuf.getItem() instanceof SpawnEggItem genre)) return;
        CompoundTag donnees = new CompoundTag();
        int pneus = 0;
        for (ItemStack piece : pieces) {
            // Parts are recognised by path suffix alone; the namespace is ignored. If several
            // engines are present, the last one wins.
            String cle = BuiltInRegistries.ITEM.getKey(piece.getItem()).getPath();
            if (cle.endsWith(Moteurs.MOTEUR)) {
                donnees.putInt("UsureMoteur", Moteurs.usure(piece));
            } else if (cle.endsWith(Moteurs.ROUE_AVANT) || cle.endsWith(Moteurs.ROUE_ARRIERE)) {
                int essieu = cle.endsWith(Moteurs.ROUE_AVANT) ? Pneus.AVANT : Pneus.ARRIERE;
                int codePneu = piece.getOrDefault(Garage.PNEU.get(), 0);
                // Converts the per-wheel layout (bit 0 flat, bits 1-2 patches) into Pneus.code().
                // Example: a rear wheel of 5 gives 2 | 32 = 34.
                pneus |= (codePneu & 1) << essieu | ((codePneu >> 1) & 3) << (2 + 2 * essieu);
            }
        }
        // Always written, so any wheel that is missing reads back as sound.
        donnees.putInt("Pneus", pneus);
        CompoundTag memoire = new CompoundTag();
        // The id comes from the egg's own entity type. Existing entity data on the egg is
        // replaced.
        memoire.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(genre.getType(oeuf)).toString());
        memoire.put("Garage", donnees);
        oeuf.set(DataComponents.ENTITY_DATA, CustomData.of(memoire));
    }
}
