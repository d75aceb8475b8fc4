// Stand-in for Blaze3D's render system: the render thread (the one that opened the window; any thread counts before that), GL state set straight through OpenGL, the current shader, its textures, matrices and time.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;

import java.util.function.Supplier;

public class RenderSystem {
    private static Thread renderThread;
    private static Supplier<ShaderInstance> shader = () -> null;
    private static final int[] shaderTextures = new int[12];
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static float shaderGameTime;

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThreadOrInit() {
        return renderThread == null || Thread.currentThread() == renderThread;
    }

    /**
     * State calls go straight to OpenGL, with no render-thread assertion and no cached state.
     * Minecraft asserts the thread and skips calls that change nothing.
     */
    public static void activeTexture(int texture) {
        GL13.glActiveTexture(texture);
    }

    public static void bindTexture(int texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }

    public static void enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        GL14.glBlendFuncSeparate(srcColor.value, dstColor.value, srcAlpha.value, dstAlpha.value);
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void depthMask(boolean write) {
        GL11.glDepthMask(write);
    }

    public static void enableCull() {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void disableCull() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static ShaderInstance getShader() {
        return shader.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // A unit outside 0 to 11 throws here, while Minecraft ignores it. Calls made off the
        // render thread also run at once here, rather than being queued.
        shaderTextures[unit] = Minecraft.getInstance().getTextureManager().getTexture(texture).getId();
    }

    public static int getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void setProjectionMatrix(Matrix4f projection) {
        projectionMatrix.set(projection);
    }

    public static void setShaderGameTime(long time, float partialTick) {
        shaderGameTime = ((time % 24000L) + partialTick) / 24000.0F;
    }

    public static float getShaderGameTime() {
        return shaderGameTime;
    }
}
