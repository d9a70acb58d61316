// Stand-in de Minecraft : la créature (sans intelligence ici) ; un clic du joueur passe par mobInteract.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft, interact goes straight to mobInteract with no leash handling first.
 */
public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes();
    }

    protected void registerGoals() {
    }

    @Override
    public final InteractionResult interact(Player joueur, InteractionHand main) {
        return mobInteract(joueur, main);
    }

    protected InteractionResult mobInteract(Player joueur, InteractionHand main) {
        return InteractionResult.PASS;
    }

    public boolean removeWhenFarAway(double distance) {
        return true;
    }
}
