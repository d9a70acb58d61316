// Stand-in de Minecraft : le paquet des données d'une entité de bloc ; inerte, faute de réseau.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private ClientboundBlockEntityDataPacket() {}

    public static ClientboundBlockEntityDataPacket create(BlockEntity entite) {
        return new ClientboundBlockEntityDataPacket();
    }
}
