// Stand-in de Minecraft : l'entité d'un bloc, qui garde son état entre les ticks et se sauvegarde.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds type, position, level, state and a removed flag; saving and loading go through
 * saveAdditional and loadAdditional alone, without the component data Minecraft adds.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> genre;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    private BlockState etat;
    private boolean retiree;

    public BlockEntity(BlockEntityType<?> genre, BlockPos ou, BlockState etat) {
        this.genre = genre;
        this.worldPosition = ou;
        this.etat = etat;
    }

    public BlockEntityType<?> getType() {
        return genre;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level monde) {
        level = monde;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return etat;
    }

    public void setBlockState(BlockState etat) {
        this.etat = etat;
    }

    public boolean isRemoved() {
        return retiree;
    }

    public void setRemoved() {
        retiree = true;
    }

    /**
     * Does nothing here, whereas Minecraft's marks the chunk as changed and updates comparator
     * neighbours.
     */
    public void setChanged() {
    }

    protected void loadAdditional(CompoundTag balise, HolderLookup.Provider registres) {
    }

    protected void saveAdditional(CompoundTag balise, HolderLookup.Provider registres) {
    }

    /** Ce que le monde sauvegarde de l'entité (ses données propres). */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registres) {
        CompoundTag balise = new CompoundTag();
        saveAdditional(balise, registres);
        return balise;
    }

    /** Ce que le monde recharge dans l'entité. */
    public final void loadWithComponents(CompoundTag balise, HolderLookup.Provider registres) {
        loadAdditional(balise, registres);
    }

    /** NeoForge : le client lit les données que le serveur lui envoie. */
    public void handleUpdateTag(CompoundTag balise, HolderLookup.Provider registres) {
        loadAdditional(balise, registres);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        return new CompoundTag();
    }

    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }
}
