// Stand-in for Minecraft's MultiBufferSource: a vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** The buffers of a frame: nothing is drawn, so none is kept and endBatch has nothing to end. */
    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new BufferBuilder();
        }

        public void endBatch() {}
    }
}
