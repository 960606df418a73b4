package dev.renleza.antimage.client.fx;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types for the effect quads FxManager builds in the entity vertex format, lit at full
 * brightness.
 */
final class FxRenderTypes {

    private FxRenderTypes() {}

    /**
     * Additive blending with back faces culled: colour adds to what is behind, so alpha is
     * ignored and intensity rides on RGB. Vanilla's eyes type is exactly that and writes no depth.
     */
    static RenderType additive(ResourceLocation texture) {
        return RenderType.eyes(texture);
    }

    /** Ordinary alpha blending, seen from both sides. */
    static RenderType translucent(ResourceLocation texture) {
        return RenderType.entityTranslucent(texture);
    }
}
