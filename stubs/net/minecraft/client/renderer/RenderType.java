// Stand-in for Minecraft's RenderType: a draw state for a texture; nothing is drawn, so it holds nothing.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private RenderType() {}

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType();
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType();
    }

    public static RenderType eyes(ResourceLocation texture) {
        return new RenderType();
    }
}
