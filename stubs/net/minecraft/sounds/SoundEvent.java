// Stand-in de Minecraft : un son, par son nom (on n'entend rien ici).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation nom;
    private final float portee;

    private SoundEvent(ResourceLocation nom, float portee) {
        this.nom = nom;
        this.portee = portee;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation nom) {
        return new SoundEvent(nom, 16.0F);
    }

    public static SoundEvent createFixedRangeEvent(ResourceLocation nom, float portee) {
        return new SoundEvent(nom, portee);
    }

    public ResourceLocation getLocation() {
        return nom;
    }

    public float getRange(float volume) {
        return portee;
    }
}
