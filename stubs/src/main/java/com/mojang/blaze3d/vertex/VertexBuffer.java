// Stand-in for Blaze3D's vertex buffer: a vertex array with its vertex and index buffers, quads drawn as triangle pairs.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

import java.nio.IntBuffer;

public class VertexBuffer implements AutoCloseable {
    private final int usage;
    private final int vertexBufferId = GL15.glGenBuffers();
    private final int indexBufferId = GL15.glGenBuffers();
    private final int arrayObjectId = GL30.glGenVertexArrays();
    private VertexFormat.Mode mode;
    private int indexCount;

    public VertexBuffer(Usage usage) {
        this.usage = usage.id;
    }

    public void bind() {
        GL30.glBindVertexArray(arrayObjectId);
    }

    public static void unbind() {
        GL30.glBindVertexArray(0);
    }

    public void upload(MeshData mesh) {
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vertexBufferId);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, mesh.vertexBuffer(), usage);
        mesh.format.setupBufferState();
        // Builds its own indices, six per four vertices (vertices 4 to 7 give 4,5,6,6,7,4);
        // Minecraft takes the mesh's index buffer or a shared sequential one, and sizes the index
        // type to the vertex count instead of always using unsigned ints.
        indexCount = mesh.vertexCount / 4 * 6;
        IntBuffer indices = MemoryUtil.memAllocInt(indexCount);
        for (int quad = 0; quad < mesh.vertexCount; quad += 4) {
            indices.put(quad).put(quad + 1).put(quad + 2).put(quad + 2).put(quad + 3).put(quad);
        }
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indices.flip(), usage);
        MemoryUtil.memFree(indices);
        mesh.close();
        mode = mesh.mode;
    }

    public void draw() {
        GL11.glDrawElements(GL11.GL_TRIANGLES, indexCount, GL11.GL_UNSIGNED_INT, 0L);
    }

    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        shader.setDefaultUniforms(mode, modelView, projection, Minecraft.getInstance().getWindow());
        shader.apply();
        draw();
        shader.clear();
    }

    @Override
    public void close() {
        GL15.glDeleteBuffers(vertexBufferId);
        GL15.glDeleteBuffers(indexBufferId);
        GL30.glDeleteVertexArrays(arrayObjectId);
    }

    public enum Usage {
        STATIC(GL15.GL_STATIC_DRAW),
        DYNAMIC(GL15.GL_DYNAMIC_DRAW);

        final int id;

        Usage(int id) {
            this.id = id;
        }
    }
}
