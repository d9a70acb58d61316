package com.evvalia.client.mixin;

import com.evvalia.client.PosePilote;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Passe la pose du pilote au modèle du joueur, une fois que son setupAnim a posé la sienne. */
@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void moretransport_bike$poserLePilote(LivingEntity entite, float marche, float allure, float age, float tete,
            float tangage, CallbackInfo info) {
        PosePilote.appliquer((PlayerModel<?>) (Object) this, entite);
    }
}
