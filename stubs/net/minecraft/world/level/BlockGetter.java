// Stand-in de Minecraft : ce qui sait lire les blocs (un monde).
package net.minecraft.world.level;

public interface BlockGetter {
}
