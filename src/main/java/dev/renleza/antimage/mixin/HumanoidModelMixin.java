/*
 * Client-side mixin that runs at the end of HumanoidModel.setupAnim. It hands the model, the
 * entity and the current partial tick to CastAnimations.apply, so cast poses override the vanilla
 * arm angles. It then copies a player model's arm transforms onto its sleeve layers.
 */
package dev.renleza.antimage.mixin;

import dev.renleza.antimage.client.CastAnimations;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Overlays Antimage's cast poses after the vanilla humanoid animation has run, and keeps
 * player sleeves in sync with the posed arms.
 */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin<T extends LivingEntity> {
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void renleza$castPose(T entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The double cast through Object is needed because the compiler does not see the mixin
        // class as a HumanoidModel, while at runtime this is the model itself.
        HumanoidModel<?> self = (HumanoidModel<?>) (Object) this;
        CastAnimations.apply(self, entity, Minecraft.getInstance().getTimer()
                .getGameTimeDeltaPartialTick(false));
        // Without this copy the sleeve overlay would not follow arm angles changed by
        // CastAnimations.
        if (self instanceof PlayerModel<?> player) {
            player.leftSleeve.copyFrom(player.leftArm);
            player.rightSleeve.copyFrom(player.rightArm);
        }
    }
}
