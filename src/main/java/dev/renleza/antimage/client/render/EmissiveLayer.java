package dev.renleza.antimage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * A pulsing emissive overlay layer. Renders the same model with a glow texture
 * on the fullbright layer using {@link RenderType#eyes}, pulsing its brightness
 * via vertex colour.
 *
 * <p>Usage in each renderer constructor:
 * {@code addLayer(new EmissiveLayer<>(this, glowTexture));}
 */
public class EmissiveLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {

    private final RenderType type;

    public EmissiveLayer(RenderLayerParent<T, M> parent, ResourceLocation texture) {
        super(parent);
        // Built once per layer, not every frame.
        this.type = RenderType.eyes(texture);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {

        // Without this check the glow would still draw on an invisible entity.
        if (entity.isInvisible()) return;

        // Pulse between 80% and 100% brightness
        float pulse = 0.8f + 0.2f * Mth.sin(ageInTicks * 0.12f);
        // Pulse is 0.8 to 1.0, so v is 204 to 255. One cycle takes 2π/0.12 ≈ 52 ticks.
        int v = (int)(pulse * 255f);
        // The same v in R, G and B dims the glow texture without tinting it. Alpha stays full.
        int color = 0xFF000000 | (v << 16) | (v << 8) | v;

        // FULL_BRIGHT keeps the glow the same in any world light.
        getParentModel().renderToBuffer(
                pose,
                buffers.getBuffer(type),
                LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                color
        );
    }
}
