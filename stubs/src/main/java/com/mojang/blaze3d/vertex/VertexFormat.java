// Stand-in for Blaze3D's vertex format: named elements laid out one after the other, set up as vertex attributes in that order.
package com.mojang.blaze3d.vertex;

import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import java.util.List;

public class VertexFormat {
    private final List<String> names;
    private final List<VertexFormatElement> elements;
    private final int[] offsets;
    private final int vertexSize;

    VertexFormat(List<String> names, List<VertexFormatElement> elements) {
        this.names = names;
        this.elements = elements;
        offsets = new int[elements.size()];
        int offset = 0;
        for (int i = 0; i < elements.size(); i++) {
            offsets[i] = offset;
            offset += elements.get(i).byteSize();
        }
        vertexSize = (offset + 3) & ~3;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    public List<String> getElementAttributeNames() {
        return names;
    }

    int offsetOf(String name) {
        int index = names.indexOf(name);
        return index < 0 ? -1 : offsets[index];
    }

    void setupBufferState() {
        for (int i = 0; i < elements.size(); i++) {
            VertexFormatElement e = elements.get(i);
            GL20.glEnableVertexAttribArray(i);
            if (e.integer()) {
                GL30.glVertexAttribIPointer(i, e.count(), e.glType(), vertexSize, offsets[i]);
            } else {
                GL20.glVertexAttribPointer(i, e.count(), e.glType(), e.normalized(), vertexSize, offsets[i]);
            }
        }
    }

    /**
     * Only QUADS exists here; Minecraft's Mode also has lines, triangles, strips and fans, each
     * with its own GL mode and index counts.
     */
    public enum Mode {
        QUADS
    }
}
