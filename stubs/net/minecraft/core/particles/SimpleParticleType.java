// Stand-in de Minecraft : une particule sans réglage.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
