// Stand-in for Veil's voxel shadow grid: its setup uploads the grid's occupancy as a 3D texture.
package foundry.veil.impl.client.render.light;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.system.MemoryUtil;

import java.nio.ByteBuffer;

public class VoxelShadowGrid {
    public static final int SIZE = 16;
    private static int texture;

    public static void setup() {
        if (texture == 0) {
            texture = GL11.glGenTextures();
        }
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, texture);
        ByteBuffer cells = MemoryUtil.memCalloc(SIZE * SIZE * SIZE);
        GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL11.GL_RED, SIZE, SIZE, SIZE, 0, GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, cells);
        MemoryUtil.memFree(cells);
    }
}
