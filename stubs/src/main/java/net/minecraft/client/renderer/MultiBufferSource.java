// Stand-in for the host class net.minecraft.client.renderer.MultiBufferSource.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Hands out the buffer of a render type.
 */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Keeps one buffer per render type until its batch is ended; ending a batch draws nothing and empties it. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return startedBuilders.computeIfAbsent(renderType, type -> new BufferBuilder(type.mode(), type.format()));
        }

        public void endBatch() {
            for (RenderType type : startedBuilders.keySet().toArray(new RenderType[0])) {
                endBatch(type);
            }
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = startedBuilders.remove(renderType);
            if (builder != null && builder.vertexCount() > 0) {
                renderType.setupRenderState();
                renderType.clearRenderState();
            }
        }
    }
}
