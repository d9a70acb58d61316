// Stand-in de Minecraft : un genre de menu et la fabrique qui le rebâtit côté client.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> fabrique;

    public MenuType(IContainerFactory<T> fabrique) {
        this.fabrique = fabrique;
    }

    /** NeoForge : rebâtit le menu depuis le tampon que le serveur a écrit à l'ouverture. */
    public T create(int id, Inventory sac, RegistryFriendlyByteBuf tampon) {
        return fabrique.create(id, sac, tampon);
    }
}
