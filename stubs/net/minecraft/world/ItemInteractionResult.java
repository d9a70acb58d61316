// Stand-in de Minecraft : l'issue d'un clic sur un bloc, objet en main.
package net.minecraft.world;

public enum ItemInteractionResult {
    /**
     * Omits the game's CONSUME_PARTIAL and SKIP_DEFAULT_BLOCK_INTERACTION results.
     */
    SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION, FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }

    public InteractionResult result() {
        return switch (this) {
            case SUCCESS -> InteractionResult.SUCCESS;
            case CONSUME -> InteractionResult.CONSUME;
            case FAIL -> InteractionResult.FAIL;
            default -> InteractionResult.PASS;
        };
    }

    public static ItemInteractionResult sidedSuccess(boolean cote) {
        return cote ? SUCCESS : CONSUME;
    }
}
