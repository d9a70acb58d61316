// Stand-in de Minecraft : l'écran de chaque genre de menu, inscrit par RegisterMenuScreensEvent.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private MenuScreens() {}

    /** Le constructeur d'écran inscrit pour chaque genre de menu. */
    public static final Map<MenuType<?>, ScreenConstructor<?, ?>> ECRANS = new HashMap<>();

    /** (Ici sans la borne MenuAccess de l'écran, que javac ne sait pas inférer pour une lambda aux paramètres implicites.) */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory sac, Component titre);
    }
}
