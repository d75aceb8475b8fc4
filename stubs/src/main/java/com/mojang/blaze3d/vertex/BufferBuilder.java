// Stand-in for Blaze3D's buffer builder: writes each vertex's elements at their place in the format, skipping those it lacks.
package com.mojang.blaze3d.vertex;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder bytes;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    private int vertex;

    public BufferBuilder(ByteBufferBuilder bytes, VertexFormat.Mode mode, VertexFormat format) {
        this.bytes = bytes;
        this.mode = mode;
        this.format = format;
    }

    /**
     * Nothing checks that the previous vertex got every element of the format, while Minecraft's
     * BufferBuilder throws on missing elements.
     */
    public BufferBuilder addVertex(float x, float y, float z) {
        vertex = bytes.reserve(format.getVertexSize());
        vertices++;
        bytes.buffer().putFloat(vertex, x).putFloat(vertex + 4, y).putFloat(vertex + 8, z);
        return this;
    }

    public BufferBuilder setColor(float red, float green, float blue, float alpha) {
        int at = format.offsetOf("Color");
        if (at >= 0) {
            bytes.buffer().put(vertex + at, (byte) (int) (red * 255.0F)).put(vertex + at + 1, (byte) (int) (green * 255.0F))
                    .put(vertex + at + 2, (byte) (int) (blue * 255.0F)).put(vertex + at + 3, (byte) (int) (alpha * 255.0F));
        }
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        int at = format.offsetOf("UV0");
        if (at >= 0) {
            bytes.buffer().putFloat(vertex + at, u).putFloat(vertex + at + 4, v);
        }
        return this;
    }

    public BufferBuilder setUv1(int u, int v) {
        return shorts("UV1", u, v);
    }

    public BufferBuilder setUv2(int u, int v) {
        return shorts("UV2", u, v);
    }

    private BufferBuilder shorts(String element, int u, int v) {
        int at = format.offsetOf(element);
        if (at >= 0) {
            bytes.buffer().putShort(vertex + at, (short) u).putShort(vertex + at + 2, (short) v);
        }
        return this;
    }

    public BufferBuilder setNormal(float x, float y, float z) {
        int at = format.offsetOf("Normal");
        if (at >= 0) {
            bytes.buffer().put(vertex + at, normal(x)).put(vertex + at + 1, normal(y)).put(vertex + at + 2, normal(z));
        }
        return this;
    }

    private static byte normal(float value) {
        return (byte) ((int) (Math.max(-1.0F, Math.min(1.0F, value)) * 127.0F) & 255);
    }

    @Nullable
    public MeshData build() {
        return vertices == 0 ? null : new MeshData(bytes.take(), format, vertices, mode);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return mesh;
    }
}
