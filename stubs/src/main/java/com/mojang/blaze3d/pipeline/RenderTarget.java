// Stand-in for Blaze3D's render target: a real framebuffer with a colour texture and, if asked, a depth texture.
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import java.nio.ByteBuffer;

public abstract class RenderTarget {
    public int width;
    public int height;
    public int frameBufferId = -1;
    public final boolean useDepth;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};
    private boolean stencilEnabled;

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean onOsx) {
        destroyBuffers();
        createBuffers(width, height, onOsx);
    }

    /**
     * The game's destroyBuffers deletes only ids above −1 and resets each one to −1. Here the
     * framebuffer and colour texture are deleted unchecked, and all three ids keep their old
     * values.
     */
    public void destroyBuffers() {
        GL30.glDeleteFramebuffers(frameBufferId);
        GL11.glDeleteTextures(colorTextureId);
        if (depthBufferId > -1) {
            GL11.glDeleteTextures(depthBufferId);
        }
    }

    /**
     * The game's createBuffers checks the framebuffer's status and throws when it is incomplete;
     * no such check is made here.
     */
    public void createBuffers(int width, int height, boolean onOsx) {
        this.width = width;
        this.height = height;
        frameBufferId = GL30.glGenFramebuffers();
        colorTextureId = texture(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBufferId);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTextureId, 0);
        if (useDepth) {
            depthBufferId = stencilEnabled
                    ? texture(GL30.GL_DEPTH32F_STENCIL8, GL30.GL_DEPTH_STENCIL, GL30.GL_FLOAT_32_UNSIGNED_INT_24_8_REV)
                    : texture(GL11.GL_DEPTH_COMPONENT, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, stencilEnabled ? GL30.GL_DEPTH_STENCIL_ATTACHMENT : GL30.GL_DEPTH_ATTACHMENT,
                    GL11.GL_TEXTURE_2D, depthBufferId, 0);
        }
        clear(onOsx);
    }

    private int texture(int internalFormat, int format, int type) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return id;
    }

    public void setFilterMode(int filterMode) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTextureId);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filterMode);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filterMode);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    /**
     * onOsx is ignored here, whereas the game passes it on to the GL clear as its error-check
     * flag.
     */
    public void clear(boolean onOsx) {
        bindWrite(true);
        GL11.glClearColor(clearChannels[0], clearChannels[1], clearChannels[2], clearChannels[3]);
        int mask = GL11.GL_COLOR_BUFFER_BIT;
        if (useDepth) {
            GL11.glClearDepth(1.0);
            mask |= GL11.GL_DEPTH_BUFFER_BIT;
        }
        GL11.glClear(mask);
        unbindWrite();
    }

    public void bindWrite(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBufferId);
        if (setViewport) {
            GL11.glViewport(0, 0, width, height);
        }
    }

    public void unbindWrite() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void copyDepthFrom(RenderTarget other) {
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, other.frameBufferId);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, frameBufferId);
        GL30.glBlitFramebuffer(0, 0, other.width, other.height, 0, 0, width, height, GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public boolean isStencilEnabled() {
        return stencilEnabled;
    }

    public void enableStencil() {
        stencilEnabled = true;
        resize(width, height, false);
    }

    public int getColorTextureId() {
        return colorTextureId;
    }

    public int getDepthTextureId() {
        return depthBufferId;
    }
}
