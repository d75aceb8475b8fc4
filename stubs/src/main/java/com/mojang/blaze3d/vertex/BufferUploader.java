// Stand-in for Blaze3D's immediate-mode uploader: one shared vertex buffer per format, drawn with the render system's shader.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

public class BufferUploader {
    private static final Map<VertexFormat, VertexBuffer> BUFFERS = new HashMap<>();

    public static void drawWithShader(MeshData mesh) {
        VertexBuffer buffer = BUFFERS.computeIfAbsent(mesh.format, format -> new VertexBuffer(VertexBuffer.Usage.DYNAMIC));
        buffer.bind();
        buffer.upload(mesh);
        buffer.drawWithShader(RenderSystem.getModelViewMatrix(), RenderSystem.getProjectionMatrix(), RenderSystem.getShader());
    }
}
