// Stand-in de Minecraft : un paquet réseau (il n'y a pas de réseau ici).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
