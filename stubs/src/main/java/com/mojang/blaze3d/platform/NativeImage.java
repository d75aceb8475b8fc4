// Stand-in for Minecraft's native image: a plain pixel array (ABGR, as the game packs RGBA), read from PNG.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage png = ImageIO.read(in);
        if (png == null) {
            throw new IOException("Not an image");
        }
        NativeImage image = new NativeImage(png.getWidth(), png.getHeight(), false);
        int[] argb = png.getRGB(0, 0, image.width, image.height, null, 0, image.width);
        for (int i = 0; i < argb.length; i++) {
            image.pixels[i] = argb[i] & 0xFF00FF00 | (argb[i] >> 16) & 0xFF | (argb[i] & 0xFF) << 16;
        }
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * There is no bounds check here: an x past the width reads from the next row, whereas the
     * game's version throws IllegalArgumentException.
     */
    public int getPixelRGBA(int x, int y) {
        return pixels[y * width + x];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[y * width + x] = abgr;
    }

    public void upload(int level, int x, int y, int unpackSkipRows, int rows) {
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, level, x, y, width, rows, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE,
                Arrays.copyOfRange(pixels, unpackSkipRows * width, (unpackSkipRows + rows) * width));
    }

    /**
     * This body is empty, whereas the game's NativeImage frees its off-heap pixel memory on close.
     */
    @Override
    public void close() {
    }
}
