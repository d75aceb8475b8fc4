/*
 * Draws screen-space reflections over translucent surfaces. `draw` copies the main colour buffer
 * into `copy`, then binds the surface target and sets depth samplers, matrices, sky colour and sky
 * light. It then blends one full-screen quad over that target. The copy lets the shader sample the
 * scene while the target is being written. With shader transparency on, the surface is the
 * translucent target; otherwise it is the main target and needs `OpaqueDepth` for the opaque
 * depth.
 */
package com.alvizo.vortexengine.light;

import static org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.vortexengine.VortexConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Screen-space reflections on translucent surfaces.
 *
 * <p>The scene is copied first, so the shader can read it while drawing over the surface, and the reflection
 * falls back to the sky colour and sky light at the camera.
 */
public class Reflections {

    /**
     * Stays null if loading failed, and `draw` then returns early.
     */
    private static ShaderInstance shader;
    /**
     * Colour copy of the main target, created on first use and resized to follow it.
     */
    private static TextureTarget copy;

    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_reflect"),
                    DefaultVertexFormat.POSITION),
                s -> shader = s);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex reflection shader", e);
        }
    }

    static void draw(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Does nothing when reflections are off in the config, the shader is missing or no level
        // is loaded.
        if (!VortexConfig.REFLECTIONS.get() || shader == null || level == null) return;

        RenderTarget main = mc.getMainRenderTarget();
        boolean fabulous = Minecraft.useShaderTransparency();
        // In shader transparency mode translucent geometry has its own target, which may be
        // missing, and then nothing is drawn.
        RenderTarget surface = fabulous ? mc.levelRenderer.getTranslucentTarget() : main;
        if (surface == null) return;
        // Without a separate translucent target, the opaque depth must come from `OpaqueDepth`, so
        // the pass waits until that is ready.
        if (!fabulous && !OpaqueDepth.ready()) return;

        // Copied before binding the surface, so the shader reads a snapshot rather than the buffer
        // it draws into.
        copyScene(main);

        Camera camera = event.getCamera();
        Vec3 view = camera.getPosition();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        Vec3 sky = level.getSkyColor(view, partialTick);
        // Underwater no sky light reaches the reflection.
        boolean underwater = camera.getFluidInCamera() == FogType.WATER;
        // Sky light 0..15 scaled to 0..1, e.g. full sky light 15 gives 1.0.
        float skyLight = underwater ? 0.0f
            : level.getBrightness(LightLayer.SKY, BlockPos.containing(view)) / 15.0f;

        surface.bindWrite(true);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Blended over the drawn surface by the reflection's alpha.
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            fabulous ? GlStateManager.SourceFactor.ONE : GlStateManager.SourceFactor.ZERO,
            fabulous ? GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA : GlStateManager.DestFactor.ONE);

        // Surface depth locates reflecting pixels, and the opaque and scene depths are used for
        // the scene the reflections read.
        shader.setSampler("SurfaceDepth", surface.getDepthTextureId());
        // Without the translucent target the main depth already includes translucent surfaces, so
        // opaque depth comes from `OpaqueDepth` instead.
        shader.setSampler("OpaqueDepth", fabulous ? main.getDepthTextureId() : OpaqueDepth.texture());
        shader.setSampler("SceneDepth", main.getDepthTextureId());
        shader.setSampler("SceneSampler", copy.getColorTextureId());
        shader.safeGetUniform("Projection").set(event.getProjectionMatrix());
        shader.safeGetUniform("InvProjMat").set(new Matrix4f(event.getProjectionMatrix()).invert());
        shader.safeGetUniform("InvViewMat").set(new Matrix4f(event.getModelViewMatrix()).invert());
        shader.safeGetUniform("SkyColor").set((float) sky.x, (float) sky.y, (float) sky.z);
        shader.safeGetUniform("SkyLight").set(skyLight);

        RenderSystem.setShader(() -> shader);
        BufferUploader.drawWithShader(screen());

        // Restores the main target, default blending and depth state the pass changed, so the rest
        // of the frame draws as before.
        main.bindWrite(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    /**
     * Copies only colour, with nearest filtering, at equal size; depth is read straight from the
     * main target.
     */
    private static void copyScene(RenderTarget main) {
        if (copy == null) copy = new TextureTarget(main.width, main.height, false, Minecraft.ON_OSX);
        if (copy.width != main.width || copy.height != main.height) {
            copy.resize(main.width, main.height, Minecraft.ON_OSX);
        }
        GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, main.frameBufferId);
        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, copy.frameBufferId);
        GlStateManager._glBlitFrameBuffer(0, 0, main.width, main.height, 0, 0, copy.width, copy.height,
            GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        // Binding framebuffer 0 clears the read and draw bindings set for the blit.
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /**
     * A quad spanning clip space from -1 to 1, so the reflection shader runs once for each screen
     * pixel.
     */
    private static MeshData screen() {
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        buffer.addVertex(-1, -1, 0);
        buffer.addVertex(1, -1, 0);
        buffer.addVertex(1, 1, 0);
        buffer.addVertex(-1, 1, 0);
        return buffer.buildOrThrow();
    }
}
