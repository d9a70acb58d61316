// Stand-in de Minecraft : les seize couleurs de teinture ; un colorant est l'objet « <couleur>_dye ».
package net.minecraft.world.item;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public enum DyeColor {
    WHITE(0xF9FFFE), ORANGE(0xF9801D), MAGENTA(0xC74EBD), LIGHT_BLUE(0x3AB3DA), YELLOW(0xFED83D), LIME(0x80C71F),
    PINK(0xF38BAA), GRAY(0x474F52), LIGHT_GRAY(0x9D9D97), CYAN(0x169C9C), PURPLE(0x8932B8), BLUE(0x3C44AA),
    BROWN(0x835432), GREEN(0x5E7C16), RED(0xB02E26), BLACK(0x1D1D21);

    private final int couleur;

    DyeColor(int rgb) {
        this.couleur = 0xFF000000 | rgb;
    }

    public int getId() {
        return ordinal();
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getTextureDiffuseColor() {
        return couleur;
    }

    public static DyeColor byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }

    @Nullable
    public static DyeColor getColor(ItemStack pile) {
        // Only the ids minecraft:<color>_dye match here, while NeoForge's getColor also finds dyes
        // through the dye tags.
        ResourceLocation nom = BuiltInRegistries.ITEM.getKey(pile.getItem());
        for (DyeColor c : values()) {
            if (nom.equals(ResourceLocation.withDefaultNamespace(c.getName() + "_dye"))) return c;
        }
        return null;
    }
}
