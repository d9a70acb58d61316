// Stand-in de Minecraft : l'issue d'un clic.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Omits CONSUME_PARTIAL and SUCCESS_NO_ITEM_USED.
     */
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }

    public static InteractionResult sidedSuccess(boolean cote) {
        return cote ? SUCCESS : CONSUME;
    }
}
