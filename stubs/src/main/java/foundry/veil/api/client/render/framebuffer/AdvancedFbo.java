// Stand-in for Veil's framebuffer: a depth texture of the given size.
package foundry.veil.api.client.render.framebuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

import java.nio.FloatBuffer;

public class AdvancedFbo {
    private final AdvancedFboTextureAttachment depth;

    public AdvancedFbo(int width, int height) {
        // Only a depth texture is made here, with no framebuffer object, unlike Veil's
        // AdvancedFbo.
        int texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (FloatBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        depth = new AdvancedFboTextureAttachment(texture);
    }

    public AdvancedFboTextureAttachment getDepthTextureAttachment() {
        return depth;
    }
}
