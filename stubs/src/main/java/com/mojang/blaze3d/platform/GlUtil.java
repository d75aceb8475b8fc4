// Stand-in for Blaze3D's GL information: what the driver and the machine report.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

public class GlUtil {
    public static String getVendor() {
        return GL11.glGetString(GL11.GL_VENDOR);
    }

    public static String getRenderer() {
        return GL11.glGetString(GL11.GL_RENDERER);
    }

    public static String getOpenGLVersion() {
        return GL11.glGetString(GL11.GL_VERSION);
    }

    public static String getCpuInfo() {
        return System.getProperty("os.arch");
    }
}
