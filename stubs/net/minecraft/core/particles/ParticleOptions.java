// Stand-in de Minecraft : une particule (rien ne se voit ici).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
