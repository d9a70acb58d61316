// Stand-in de NeoForge : crée un genre de menu rebâti côté client depuis le tampon d'ouverture.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> fabrique) {
        return new MenuType<>(fabrique);
    }
}
