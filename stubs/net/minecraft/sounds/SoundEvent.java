// Stand-in de Minecraft : un son, par son nom (on n'entend rien ici).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation nom;

    private SoundEvent(ResourceLocation nom) {
        this.nom = nom;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation nom) {
        return new SoundEvent(nom);
    }

    public static SoundEvent createFixedRangeEvent(ResourceLocation nom, float portee) {
        return new SoundEvent(nom);
    }

    public ResourceLocation getLocation() {
        return nom;
    }
}
