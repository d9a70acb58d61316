// Stand-in de Minecraft : le tampon des données d'ouverture d'un menu ; ce qui est écrit se relit dans le même ordre.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    private final Deque<Object> valeurs = new ArrayDeque<>();

    public RegistryFriendlyByteBuf writeVarInt(int valeur) {
        valeurs.add(valeur);
        return this;
    }

    public int readVarInt() {
        return (Integer) valeurs.remove();
    }

    public RegistryFriendlyByteBuf writeBlockPos(BlockPos ou) {
        valeurs.add(ou);
        return this;
    }

    public BlockPos readBlockPos() {
        return (BlockPos) valeurs.remove();
    }
}
