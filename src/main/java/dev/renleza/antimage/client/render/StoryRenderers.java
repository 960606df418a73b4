/*
 * Renders two story mobs: a statue built from the vanilla player model and a coven witch built
 * from the shared acolyte geometry. StatueModel sets every pose angle each frame so that only a
 * slow breath moves the statue, and the statue's name tag depends on distance from the local
 * player. The coven renderer picks a texture per sister and scales the model up. After the normal
 * render, it draws a shield sphere in that sister's colour during the ritual.
 */
package dev.renleza.antimage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.client.fx.FxManager;
import dev.renleza.antimage.client.model.RiftAcolyteModel;
import dev.renleza.antimage.content.CovenWitchEntity;
import dev.renleza.antimage.content.RiftAcolyteEntity;
import dev.renleza.antimage.content.SealedAntimageEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The Witch Coven renderer and the sealed antimage statue. The statue reuses the
 * player model in a fixed pose.
 */
public final class StoryRenderers {

    private StoryRenderers() {}

    // ── Sealed antimage statue ─────────────────────────────────────────

    public static final class Statue extends MobRenderer<SealedAntimageEntity, HumanoidModel<SealedAntimageEntity>> {
        private static final ResourceLocation TEXTURE =
                Renleza.id("textures/entity/sealed_antimage.png");

        public Statue(EntityRendererProvider.Context context) {
            // This bakes the vanilla player layer, so the statue textures follow the player skin's
            // UV layout.
            super(context, new StatueModel(context.bakeLayer(ModelLayers.PLAYER)), 0.45F);
            addLayer(new EmissiveLayer<>(this, Renleza.id("textures/entity/sealed_antimage_glow.png")));
        }

        @Override
        public ResourceLocation getTextureLocation(SealedAntimageEntity entity) {
            return TEXTURE;
        }

        @Override
        protected boolean shouldShowName(SealedAntimageEntity entity) {
            // The name shows only within 8 blocks of the player.
            Minecraft mc = Minecraft.getInstance();
            // This replaces the default name check. 64 is 8 squared, compared against the squared
            // distance, and with no local player the name stays hidden.
            return mc.player != null && mc.player.distanceToSqr(entity) < 64.0D;
        }
    }

    /** The player model held head-bowed; only a slow breath moves it. */
    static final class StatueModel extends HumanoidModel<SealedAntimageEntity> {
        StatueModel(ModelPart root) {
            super(root);
        }

        @Override
        public void setupAnim(SealedAntimageEntity entity, float limbSwing, float limbSwingAmount,
                              float ageInTicks, float headYaw, float headPitch) {
            // Every angle is assigned outright each frame and super.setupAnim is never called.
            // Limb swing and head inputs have no effect, and the breath below adds to a fresh base
            // rather than accumulating.
            head.xRot = 0.42F;
            head.yRot = 0.0F;
            head.zRot = 0.0F;
            // Legs straight, arms raised forward and angled inward in front of the chest.
            body.xRot = 0.08F;
            rightArm.xRot = -1.05F;
            rightArm.yRot = -0.55F;
            rightArm.zRot = 0.1F;
            leftArm.xRot = -1.05F;
            leftArm.yRot = 0.55F;
            leftArm.zRot = -0.1F;
            rightLeg.xRot = 0.0F;
            leftLeg.xRot = 0.0F;

            // The amplitude is 0.015 radians, under one degree. At 0.05 radians a tick, one breath
            // takes about 126 ticks.
            float breath = Mth.sin(ageInTicks * 0.05F) * 0.015F;
            body.xRot += breath;
            head.xRot += breath;
            // The hat is copied after the breath is added, so the overlay follows the head
            // exactly.
            hat.copyFrom(head);
        }
    }

    // ── Witch Coven ────────────────────────────────────────────────────

    public static final class Coven extends MobRenderer<RiftAcolyteEntity, RiftAcolyteModel> {
        public Coven(EntityRendererProvider.Context context) {
            // The 0.6 shadow radius is set here on its own and is not affected by the scale below.
            super(context, new RiftAcolyteModel(context.bakeLayer(CreatureRenderers.ACOLYTE_LAYER)), 0.6F);
            addLayer(new EmissiveLayer<>(this, Renleza.id("textures/entity/coven_glow.png")));
        }

        @Override
        public ResourceLocation getTextureLocation(RiftAcolyteEntity entity) {
            // Any RiftAcolyteEntity that is not a CovenWitchEntity falls back to the ashara
            // texture. Otherwise the path is built from the sister's key, so the key ashara gives
            // textures/entity/coven_ashara.png.
            String key = (entity instanceof CovenWitchEntity w) ? w.sister().key : "ashara";
            return Renleza.id("textures/entity/coven_" + key + ".png");
        }

        @Override
        protected void scale(RiftAcolyteEntity entity, PoseStack pose, float partial) {
            // A touch larger than the acolyte model they share.
            pose.scale(1.18F, 1.18F, 1.18F);
        }

        @Override
        public void render(RiftAcolyteEntity entity, float yaw, float partial, PoseStack pose,
                           MultiBufferSource buffers, int light) {
            super.render(entity, yaw, partial, pose, buffers, light);
            // Returns early unless the entity is a coven witch, in its ritual and not dying. The
            // sphere is centred 1.3 blocks up, above where the knight's sits, to suit the 1.18
            // scale.
            if (!(entity instanceof CovenWitchEntity w) || !w.ritual() || entity.deathTime != 0) return;
            // Shield sphere in the sister's colour, drawn only during the ritual
            FxManager.drawShieldSphere(pose, buffers, new Vec3(0, 1.3, 0), 1.4F,
                    w.sister().color, entity.tickCount + partial);
        }
    }
}
