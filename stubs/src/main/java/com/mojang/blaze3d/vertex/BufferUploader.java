// Stand-in for Blaze3D's immediate-mode uploader: one shared vertex buffer per format, drawn with the render system's shader or the one applied.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

public class BufferUploader {
    private static final Map<VertexFormat, VertexBuffer> BUFFERS = new HashMap<>();

    public static void drawWithShader(MeshData mesh) {
        upload(mesh).drawWithShader(RenderSystem.getModelViewMatrix(), RenderSystem.getProjectionMatrix(), RenderSystem.getShader());
    }

    public static void draw(MeshData mesh) {
        upload(mesh).draw();
    }

    private static VertexBuffer upload(MeshData mesh) {
        VertexBuffer buffer = BUFFERS.computeIfAbsent(mesh.format, format -> new VertexBuffer(VertexBuffer.Usage.DYNAMIC));
        buffer.bind();
        buffer.upload(mesh);
        return buffer;
    }
}
