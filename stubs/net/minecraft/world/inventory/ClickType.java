// Stand-in de Minecraft : les façons de cliquer une case de menu.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
