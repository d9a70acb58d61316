// Stand-in de Minecraft : les deux mains.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
