/*
 * Draws the archmage boss with its baked model, a base texture and a glowing overlay layer, then
 * adds a shield sphere effect while the entity reports itself shielded. The model comes from the
 * layer registered under LAYER, so that definition must be registered before this renderer is
 * built.
 */
package dev.renleza.antimage.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.client.fx.FxManager;
import dev.renleza.antimage.client.model.ArchmageLayer;
import dev.renleza.antimage.client.model.ArchmageModel;
import dev.renleza.antimage.client.render.EmissiveLayer;
import dev.renleza.antimage.content.ArchmageEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class ArchmageRenderer
    extends MobRenderer<ArchmageEntity, ArchmageModel> {

    public static final ModelLayerLocation LAYER =
        new ModelLayerLocation(Renleza.id("archmage"), "main");
    private static final ResourceLocation TEXTURE =
        Renleza.id("textures/entity/archmage.png");
    private static final ResourceLocation GLOW =
        Renleza.id("textures/entity/archmage_glow.png");

    /**
     * The 0.9 passed up is the shadow radius. The emissive layer is added once, here, and draws
     * the glow texture over the base model every frame.
     */
    public ArchmageRenderer(EntityRendererProvider.Context context) {
        super(context, new ArchmageModel(context.bakeLayer(LAYER)), 0.9f);
        addLayer(new EmissiveLayer<>(this, GLOW));
    }

    public static LayerDefinition layer() {
        return ArchmageLayer.create();
    }

    @Override
    public ResourceLocation getTextureLocation(ArchmageEntity entity) {
        return TEXTURE;
    }

    /**
     * Returning zero stops the death rotation, so the body does not tip onto its side while it
     * dies.
     */
    @Override
    protected float getFlipDegrees(ArchmageEntity entity) {
        return 0.0f;
    }

    /**
     * The sphere is drawn after the body, centred at 55% of the bounding-box height above the
     * entity's feet. It is skipped once deathTime starts counting, so a dying archmage drops its
     * shield. The time passed in is ticks plus the partial tick, so the effect moves smoothly
     * between ticks.
     */
    @Override
    public void render(ArchmageEntity entity, float yaw, float tick,
                       PoseStack pose, MultiBufferSource buffer, int light) {
        super.render(entity, yaw, tick, pose, buffer, light);
        if (entity.shielded() && entity.deathTime == 0) {
            FxManager.drawShieldSphere(pose, buffer,
                new Vec3(0, entity.getBbHeight() * 0.55, 0), 2.1f,
                0xffc9bff0, entity.tickCount + tick);
        }
    }
}
