// Stand-in for Minecraft's render target: a framebuffer size, and which target the game draws into.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;
    public boolean boundForWrite;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void bindWrite(boolean setViewport) {
        boundForWrite = true;
    }

    public void unbindWrite() {
        boundForWrite = false;
    }
}
