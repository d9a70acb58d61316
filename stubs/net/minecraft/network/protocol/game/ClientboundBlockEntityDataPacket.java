// Stand-in de Minecraft : le paquet des données d'une entité de bloc (son getUpdateTag, pris à l'envoi).
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag balise;

    private ClientboundBlockEntityDataPacket(CompoundTag balise) {
        this.balise = balise;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity entite) {
        return new ClientboundBlockEntityDataPacket(entite.getUpdateTag(entite.getLevel().registryAccess()));
    }

    public CompoundTag getTag() {
        return balise;
    }
}
