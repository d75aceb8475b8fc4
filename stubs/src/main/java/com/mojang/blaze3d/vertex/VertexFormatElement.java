// Stand-in for Blaze3D's vertex format element: a GL component type and count, normalised or read as integers.
package com.mojang.blaze3d.vertex;

import org.lwjgl.opengl.GL11;

public record VertexFormatElement(int glType, int count, boolean normalized, boolean integer) {
    public static final VertexFormatElement POSITION = new VertexFormatElement(GL11.GL_FLOAT, 3, false, false);
    public static final VertexFormatElement COLOR = new VertexFormatElement(GL11.GL_UNSIGNED_BYTE, 4, true, false);
    public static final VertexFormatElement UV0 = new VertexFormatElement(GL11.GL_FLOAT, 2, false, false);
    public static final VertexFormatElement UV = new VertexFormatElement(GL11.GL_SHORT, 2, false, true);
    public static final VertexFormatElement NORMAL = new VertexFormatElement(GL11.GL_BYTE, 3, true, false);

    public int byteSize() {
        return count * (glType == GL11.GL_FLOAT ? 4 : glType == GL11.GL_SHORT ? 2 : 1);
    }
}
