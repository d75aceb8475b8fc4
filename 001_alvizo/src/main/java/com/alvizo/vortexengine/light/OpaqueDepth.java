/*
 * Copies the main render target's depth into a private single-channel float texture each time copy
 * is called. The copy shader is registered when shaders load. copy then draws a fullscreen quad
 * sampling the main depth texture into a color texture attached to a private framebuffer,
 * reallocating it when the main target's size changes. ready reports whether the latest copy ran,
 * and texture exposes the id for other passes.
 */
package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.io.IOException;
import java.nio.FloatBuffer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Our own copy of the main target's depth, kept in a single-channel float texture.
 */
public class OpaqueDepth {

    private static ShaderInstance shader;
    private static int framebuffer;
    private static int texture;
    private static int width;
    private static int height;
    private static boolean ready;

    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            // The shader arrives through the callback. If loading fails it stays null, and copy
            // returns without drawing.
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_depth"),
                    DefaultVertexFormat.POSITION),
                    loaded -> shader = loaded);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex depth copy shader", e);
        }
    }

    static boolean ready() {
        return ready;
    }

    static int texture() {
        return texture;
    }

    /**
     * A fullscreen pass that copies the main target's depth into our texture, with blending and
     * depth testing off; rebinds the main target for write before returning.
     */
    static void copy(RenderTarget main) {
        // Reset first, so a skipped copy reports the texture as not ready.
        ready = false;
        if (shader == null) return;

        if (framebuffer == 0) {
            framebuffer = GlStateManager.glGenFramebuffers();
        }
        // Allocates on first use and again whenever the main target is resized.
        if (texture == 0 || width != main.width || height != main.height) {
            allocate(main.width, main.height);
        }

        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GlStateManager._viewport(0, 0, width, height);
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        shader.setSampler("DepthSampler", main.getDepthTextureId());
        shader.apply();

        VertexBuffer screen = LightField.quad();
        screen.bind();
        screen.draw();
        VertexBuffer.unbind();
        shader.clear();

        // The main target is rebound for write and depth state is restored, so later rendering
        // continues where it left off.
        main.bindWrite(true);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        ready = true;
    }

    private static void allocate(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
        if (texture == 0) {
            texture = GlStateManager._genTexture();
        }
        GlStateManager._bindTexture(texture);
        // Nearest filtering keeps neighboring depth values from being blended when sampled.
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        // Storage is re-specified with no initial data at the new size. The framebuffer is left
        // bound when allocate returns.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_R32F, width, height, 0,
                GL11.GL_RED, GL11.GL_FLOAT, (FloatBuffer) null);
        GlStateManager._bindTexture(0);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, texture, 0);
    }
}
