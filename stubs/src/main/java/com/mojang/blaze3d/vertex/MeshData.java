// Stand-in for Blaze3D's built mesh: the vertex bytes, their format, count and mode.
package com.mojang.blaze3d.vertex;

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
}
