// Stand-in for Minecraft's EntityRenderDispatcher: the renderer per entity type and the camera they face.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }

    /** Host: builds the renderer at once (baking its layers), as the renderer registration step does. */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new EntityRendererProvider.Context(this)));
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Host: points the camera from the eye with the given yaw and pitch (degrees). */
    public void setCamera(float yRot, float xRot) {
        cameraOrientation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0);
    }

    /** Host: renders one entity relative to the camera position. False when its type has no renderer. */
    public <T extends Entity> boolean render(T entity, Vec3 camera, float partial, PoseStack pose,
            MultiBufferSource buffers) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) return false;
        Vec3 at = entity.getPosition(partial).subtract(camera);
        pose.pushPose();
        pose.translate(at.x, at.y, at.z);
        int light = LightTexture.pack(renderer.getBlockLightLevel(entity, entity.blockPosition()), 15);
        renderer.render(entity, entity.getYRot(), partial, pose, buffers, light);
        pose.popPose();
        return true;
    }
}
