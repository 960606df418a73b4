/*
 * Draws a thrown wheel by turning one baked model part about its z axis each frame and drawing it
 * twice: once with world light, once fullbright with a glow texture. The constructor keeps the
 * layer's wheel child, and render sets its zRot before both draws.
 */
package dev.renleza.antimage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.SealWheelEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Renders the Seal Wheel as a spinning wheel with a fullbright glow pass. */
public final class SealWheelRenderer extends EntityRenderer<SealWheelEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Renleza.id("seal_wheel"), "main");
    private static final ResourceLocation TEXTURE =
            Renleza.id("textures/entity/seal_wheel.png");
    private static final ResourceLocation GLOW =
            Renleza.id("textures/entity/seal_wheel_glow.png");

    private final ModelPart root;
    private final ModelPart wheel;

    public SealWheelRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.root = context.bakeLayer(LAYER);
        // getChild throws if the baked layer has no part named wheel. Only this child is ever
        // rendered, never the rest of root.
        this.wheel = root.getChild("wheel");
        this.shadowRadius = 0.45F;
    }

    @Override
    public void render(SealWheelEntity entity, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // rotLerp takes the short way across the ±180 wrap, so from 170 to -170 it passes through
        // 180 rather than sweeping back through 0.
        pose.pushPose();
        // Face the flight yaw, then flip into model space the way mob renderers do.
        pose.mulPose(Axis.YP.rotationDegrees(-Mth.rotLerp(partial, entity.yRotO, entity.getYRot()) + 90.0F));
        pose.scale(-1.0F, -1.0F, 1.0F);
        // After the flip, -1.501 puts model y = 24 (1.5 blocks at 16 units a block) at ground
        // level, as mob renderers do.
        pose.translate(0.0D, -1.501D, 0.0D);

        float age = entity.tickCount + partial;
        // The angle, in radians, grows with age: 0.35 a tick outbound, or 0.6 a tick the other way
        // while returning. At age 10 the outbound wheel sits at 3.5.
        wheel.zRot = (entity.returning() ? -0.6F : 0.35F) * age;
        wheel.render(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), light, OverlayTexture.NO_OVERLAY);
        // The same geometry is drawn again in the eyes type at FULL_BRIGHT, so the glow ignores
        // the light value used by the first pass.
        wheel.render(pose, buffers.getBuffer(RenderType.eyes(GLOW)), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        pose.popPose();
        super.render(entity, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(SealWheelEntity entity) {
        return TEXTURE;
    }
}
