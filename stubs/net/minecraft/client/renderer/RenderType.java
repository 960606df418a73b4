// Stand-in for Minecraft's RenderType: a named draw state (one per name) with its vertex format and mode; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.format = format;
        this.mode = mode;
    }

    private static RenderType entity(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]",
                key -> new RenderType(key, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS));
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return entity("entity_translucent", texture);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return entity("eyes", texture);
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public String toString() {
        return name;
    }
}
