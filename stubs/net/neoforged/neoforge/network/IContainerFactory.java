// Stand-in de NeoForge : la fabrique d'un menu à partir du tampon que le serveur a écrit.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {
    T create(int id, Inventory sac, RegistryFriendlyByteBuf donnees);
}
