// Stand-in de Minecraft : le destinataire des paquets côté client (un type, sans réseau).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
