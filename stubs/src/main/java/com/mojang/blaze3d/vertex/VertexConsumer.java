// Stand-in for Blaze3D's vertex consumer: a vertex's elements one by one, or an entity vertex at once.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(float red, float green, float blue, float alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    /**
     * Minecraft routes this through setColor(int), setOverlay and setLight, which this interface
     * lacks.
     */
    default void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay, int packedLight,
                           float normalX, float normalY, float normalZ) {
        addVertex(x, y, z);
        setColor((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, (color >>> 24) / 255.0F);
        setUv(u, v);
        setUv1(packedOverlay & 65535, packedOverlay >> 16 & 65535);
        setUv2(packedLight & 65535, packedLight >> 16 & 65535);
        setNormal(normalX, normalY, normalZ);
    }
}
