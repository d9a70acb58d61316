// Stand-in de Minecraft : un genre de dégâts, connu par sa clé.
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {}
}
