// Stand-in for Minecraft's EntityRenderer: per-type renderer; the base draws nothing of its own.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    /** The name tag would be drawn here when shouldShowName says so; drawing is a no-op. */
    public void render(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    protected boolean shouldShowName(T entity) {
        return entity.hasCustomName();
    }

    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return 0;
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
