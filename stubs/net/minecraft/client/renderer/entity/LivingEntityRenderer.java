// Stand-in for Minecraft's LivingEntityRenderer: poses the model from the entity, renders it and its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // Angles are not interpolated by partial; Minecraft lerps them from the previous tick's
        // values.
        float bodyRot = entity.yBodyRot;
        float headYaw = entity.getYHeadRot() - bodyRot;
        float headPitch = entity.getXRot();
        float age = entity.tickCount + partial;
        pose.mulPose(Axis.YP.rotationDegrees(180f - bodyRot));
        if (entity.deathTime > 0) {
            float dying = Math.min(1f, (float) Math.sqrt((entity.deathTime + partial - 1f) / 20f * 1.6f));
            pose.mulPose(Axis.ZP.rotationDegrees(dying * getFlipDegrees(entity)));
        }
        pose.scale(-1f, -1f, 1f);
        scale(entity, pose, partial);
        pose.translate(0f, -1.501f, 0f);
        // Limb swing comes from current horizontal speed, not from Minecraft's walk animation
        // state.
        float limbSwingAmount = Math.min(1f, (float) entity.getDeltaMovement().horizontalDistance() * 4f);
        float limbSwing = age * limbSwingAmount;
        model.attackTime = entity.attackAnim;
        model.setupAnim(entity, limbSwing, limbSwingAmount, age, headYaw, headPitch);
        // Always NO_OVERLAY, so there is none of the hurt tint Minecraft gives.
        model.renderToBuffer(pose, buffers.getBuffer(model.renderType(getTextureLocation(entity))), light,
                OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        for (RenderLayer<T, M> layer : layers) {
            layer.render(pose, buffers, light, entity, limbSwing, limbSwingAmount, partial, age, headYaw, headPitch);
        }
        pose.popPose();
        super.render(entity, yaw, partial, pose, buffers, light);
    }

    protected void scale(T entity, PoseStack pose, float partial) {}

    protected float getFlipDegrees(T entity) {
        return 90f;
    }
}
