// Stand-in de Minecraft : un colorant, retrouvé par sa couleur.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> PAR_COULEUR = new EnumMap<>(DyeColor.class);

    public DyeItem(DyeColor couleur, Properties proprietes) {
        super(proprietes);
        PAR_COULEUR.put(couleur, this);
    }

    public static DyeItem byColor(DyeColor couleur) {
        return PAR_COULEUR.get(couleur);
    }
}
