// Stand-in for Iris's full-screen quad: draws a screen-filling triangle pair with the program in use.
package net.irisshaders.iris.pathways;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class FullScreenQuadRenderer {
    public static final FullScreenQuadRenderer INSTANCE = new FullScreenQuadRenderer();
    private int vao;

    public void renderQuad() {
        if (vao == 0) {
            vao = GL30.glGenVertexArrays();
        }
        GL30.glBindVertexArray(vao);
        // Unlike Iris, binds no vertex buffer.
        GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
        GL30.glBindVertexArray(0);
    }
}
