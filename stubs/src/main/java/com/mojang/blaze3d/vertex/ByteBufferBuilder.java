// Stand-in for Blaze3D's growing native byte buffer that vertices are written into.
package com.mojang.blaze3d.vertex;

import org.lwjgl.system.MemoryUtil;

import java.nio.ByteBuffer;

public class ByteBufferBuilder {
    private ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) {
        buffer = MemoryUtil.memAlloc(capacity);
    }

    int reserve(int bytes) {
        if (buffer.remaining() < bytes) {
            buffer = MemoryUtil.memRealloc(buffer, Math.max(buffer.capacity() * 2, buffer.position() + bytes));
        }
        int at = buffer.position();
        buffer.position(at + bytes);
        return at;
    }

    ByteBuffer buffer() {
        return buffer;
    }

    /**
     * This copies the bytes out and rewinds, while Minecraft's take returns a view of its own
     * memory.
     */
    ByteBuffer take() {
        ByteBuffer copy = MemoryUtil.memAlloc(buffer.position());
        MemoryUtil.memCopy(MemoryUtil.memAddress(buffer, 0), MemoryUtil.memAddress(copy), buffer.position());
        buffer.clear();
        return copy;
    }
}
