// Stand-in for Minecraft's buffer source: a vertex buffer per render type, built into meshes and drawn at the end of the batch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, ByteBufferBuilder> bytes = new HashMap<>();
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Each type keeps its own buffer; in Minecraft, asking for another shared type ends
            // the previous type's batch.
            return building.computeIfAbsent(type, t -> new BufferBuilder(bytes.computeIfAbsent(t, k -> new ByteBufferBuilder(1536)),
                    VertexFormat.Mode.QUADS, t.format()));
        }

        public void endBatch() {
            building.forEach((type, builder) -> {
                MeshData mesh = builder.build();
                if (mesh != null) {
                    type.draw(mesh);
                }
            });
            building.clear();
        }
    }
}
