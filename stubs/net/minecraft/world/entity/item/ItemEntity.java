// Stand-in de Minecraft : un objet posé dans le monde (ce qu'on lâche) ; il ne bouge pas et ne se ramasse pas ici.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack pile = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack pile) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.pile = pile;
    }

    public ItemStack getItem() {
        return pile;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder constructeur) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag balise) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag balise) {
    }
}
