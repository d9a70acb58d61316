// Stand-in de Minecraft : les particules du jeu dont le mod se sert.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType SMOKE = new SimpleParticleType();
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType();
    public static final SimpleParticleType POOF = new SimpleParticleType();
}
