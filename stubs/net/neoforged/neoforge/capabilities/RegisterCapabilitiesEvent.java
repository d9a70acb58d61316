// Stand-in de NeoForge : l'inscription des capacités des entités, des blocs et des objets (bus du mod).
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Each call writes straight into the capability's map, keyed by block, by entity type or by the
 * item from asItem.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    @SuppressWarnings("unchecked")
    public <T, C, E extends Entity> void registerEntity(EntityCapability<T, C> capacite, EntityType<E> type,
                                                        ICapabilityProvider<? super E, C, T> fournisseur) {
        capacite.inscrire(type, (ICapabilityProvider<Entity, C, T>) fournisseur);
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capacite, IBlockCapabilityProvider<T, C> fournisseur, Block... blocs) {
        for (Block b : blocs) capacite.inscrire(b, fournisseur);
    }

    public <T, C> void registerItem(ItemCapability<T, C> capacite, ICapabilityProvider<ItemStack, C, T> fournisseur, ItemLike... objets) {
        for (ItemLike o : objets) capacite.inscrire(o.asItem(), fournisseur);
    }
}
