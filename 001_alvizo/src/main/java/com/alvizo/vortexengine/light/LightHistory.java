/*
 * Accumulates the screen-space light buffer over frames, using two screen-sized RGBA16F textures
 * that take turns as history and output. advance must run once per frame before accumulate: it
 * bumps the frame counter and picks a jitter from ORDER, which other code reads through jitterX
 * and jitterY. accumulate draws the temporal shader over a full-screen quad, reading this frame's
 * light texture, the scene depth and the other texture. It then records the view-projection matrix
 * and camera position for the next frame's reprojection. History counts as valid only when
 * accumulate ran on the previous frame and the size has not changed.
 */
package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.vortexengine.VortexConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * Temporal accumulation of the light buffer: the light is sampled with a per-frame jitter and
 * blended with the previous frame's history, reprojected through the previous view-projection
 * matrix and the camera's motion.
 */
public class LightHistory {

    /**
     * Jitter sequence; each entry is a position on a 4x4 grid, the low two bits the column and the
     * high two bits the row.
     */
    private static final int[] ORDER = {0, 10, 2, 8, 5, 15, 7, 13, 1, 11, 3, 9, 4, 14, 6, 12};

    private static ShaderInstance shader;
    private static final int[] textures = new int[2];
    private static final int[] framebuffers = new int[2];
    /**
     * Size the history textures were last allocated at; a mismatch with the scene triggers
     * reallocation.
     */
    private static int width, height;
    private static int current;
    /**
     * Incremented by every advance call, whether or not temporal accumulation is active.
     */
    private static long frame;
    /**
     * Frame number of the last accumulate. The value -2 can never equal frame - 1, because frame
     * starts at 0 and only grows, so it marks the history as invalid.
     */
    private static long accumulated = -2;
    /**
     * Projection times view of the last accumulated frame, passed back to the shader as
     * PreviousMat.
     */
    private static final Matrix4f previous = new Matrix4f();
    /**
     * Starts at the origin, so the first motion is the camera position itself; the history is
     * invalid on that frame anyway.
     */
    private static Vec3 previousCamera = Vec3.ZERO;
    private static float jitterX, jitterY;

    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_temporal"),
                    DefaultVertexFormat.POSITION), loaded -> shader = loaded);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex temporal shader", e);
        }
    }

    static boolean active() {
        return shader != null && VortexConfig.TEMPORAL.get();
    }

    static float jitterX() {
        return jitterX;
    }

    static float jitterY() {
        return jitterY;
    }

    /** Advances the frame counter and picks this frame's jitter. */
    static void advance() {
        frame++;
        // Jitter is zeroed first so that an inactive frame samples without an offset.
        jitterX = 0;
        jitterY = 0;
        if (!active()) {
            return;
        }
        int scale = LightVolumes.lightScale();
        // The index is frame mod scale squared, so only the first scale² entries are used. Each
        // entry's column and row are multiplied by scale and divided by 4 in integer arithmetic.
        // With scale 2, a column of 1 gives 2/4 = 0 and a column of 3 gives 6/4 = 1. When scale is
        // 4 or less, the offsets are whole numbers from 0 to scale - 1.
        int entry = ORDER[(int) (frame % (scale * scale))];
        jitterX = (entry & 3) * scale / 4;
        jitterY = (entry >> 2) * scale / 4;
    }

    static int accumulate(RenderTarget scene, int light, Vec3 camera,
                          Matrix4f view, Matrix4f projection) {
        // A size change reallocates the textures and invalidates history, since the old contents
        // no longer match the screen.
        if (width != scene.width || height != scene.height) {
            allocate(scene.width, scene.height);
            accumulated = -2;
        }
        // History is used only when the last accumulate ran on the immediately preceding frame. A
        // skipped frame or a resize makes the shader get HistoryValid 0.
        boolean valid = accumulated == frame - 1;
        int last = current;
        // The texture written on the last frame becomes the read side, and the other texture is
        // rendered into.
        current ^= 1;
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffers[current]);
        GlStateManager._viewport(0, 0, width, height);
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();

        Vec3 motion = camera.subtract(previousCamera);
        shader.setSampler("LightSampler", light);
        shader.setSampler("DepthSampler", scene.getDepthTextureId());
        shader.setSampler("HistorySampler", textures[last]);
        // The inverses are taken on copies, so the caller's matrices are left unchanged.
        shader.safeGetUniform("InvProjMat").set(new Matrix4f(projection).invert());
        shader.safeGetUniform("InvViewMat").set(new Matrix4f(view).invert());
        shader.safeGetUniform("PreviousMat").set(previous);
        shader.safeGetUniform("CameraMotion").set((float) motion.x, (float) motion.y, (float) motion.z);
        shader.safeGetUniform("LightScale").set((float) LightVolumes.lightScale());
        shader.safeGetUniform("Jitter").set(jitterX, jitterY);
        shader.safeGetUniform("HistoryValid").set(valid ? 1.0f : 0.0f);
        RenderSystem.setShader(() -> shader);
        BufferUploader.drawWithShader(screen());

        // These are stored after drawing so that this frame's matrix and camera become the
        // previous ones for the next frame.
        previous.set(projection).mul(view);
        previousCamera = camera;
        accumulated = frame;
        // Returns the texture just written. The history framebuffer stays bound, and blend and
        // depth test stay off.
        return textures[current];
    }

    private static void allocate(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
        for (int i = 0; i < 2; i++) {
            // Names are generated only once per slot; later calls reuse them and only respecify
            // storage at the new size.
            if (textures[i] == 0) {
                textures[i] = GlStateManager._genTexture();
            }
            if (framebuffers[i] == 0) {
                framebuffers[i] = GlStateManager.glGenFramebuffers();
            }
            GlStateManager._bindTexture(textures[i]);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA16F, width, height, 0,
                    GL11.GL_RGBA, GL11.GL_FLOAT, (ByteBuffer) null);
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffers[i]);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                    GL11.GL_TEXTURE_2D, textures[i], 0);
        }
        GlStateManager._bindTexture(0);
    }

    private static MeshData screen() {
        // A fresh clip-space quad is built on every call and handed to drawWithShader.
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        builder.addVertex(-1, -1, 0);
        builder.addVertex(1, -1, 0);
        builder.addVertex(1, 1, 0);
        builder.addVertex(-1, 1, 0);
        return builder.buildOrThrow();
    }
}
