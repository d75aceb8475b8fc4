// Stand-in for Blaze3D's built mesh: the vertex bytes (freed when closed), their format, count and mode.
package com.mojang.blaze3d.vertex;

import org.lwjgl.system.MemoryUtil;

import java.nio.ByteBuffer;

public class MeshData {
    final ByteBuffer vertices;
    final VertexFormat format;
    final int vertexCount;
    final VertexFormat.Mode mode;

    MeshData(ByteBuffer vertices, VertexFormat format, int vertexCount, VertexFormat.Mode mode) {
        this.vertices = vertices;
        this.format = format;
        this.vertexCount = vertexCount;
        this.mode = mode;
    }

    public ByteBuffer vertexBuffer() {
        return vertices;
    }

    public void close() {
        MemoryUtil.memFree(vertices);
    }
}
