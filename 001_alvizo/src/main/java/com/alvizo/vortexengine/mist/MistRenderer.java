/*
 * Draws the mist puffs of every MistField volume as soft camera-facing sprites once translucent
 * blocks are rendered. onRenderStage checks the stage and the field state. render then gathers the
 * puffs that are in the frustum and visible enough, sorts them far to near and builds one quad
 * mesh. It also uploads up to eight nearby lights into a small float texture and draws with the
 * registered shader, which samples a copy of the scene depth. The shader, the depth target, the
 * light buffer and the light texture are static and reused every frame, and nothing draws until
 * onRegisterShaders has stored a shader.
 */
package com.alvizo.vortexengine.mist;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.client.VeilUploadGuard;
import com.alvizo.vortexengine.VortexConfig;
import com.alvizo.vortexengine.VortexProfiler;
import com.alvizo.vortexengine.light.Light;
import com.alvizo.vortexengine.light.LightField;
import com.alvizo.vortexengine.light.LightVolumes;
import com.alvizo.vortexengine.light.ShadowGrid;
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
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

public class MistRenderer {

    /**
     * build indexes its sprite array with Puff.frame, so every frame index must stay below this
     * count; respawn picks it with nextInt(6).
     */
    private static final int FRAMES = 6;   // big_smoke_0..5
    /**
     * Both the width of the light texture and the cap on lights sent per frame; any further lights
     * are dropped, farthest from the eye first.
     */
    private static final int LIGHTS = 8;
    /**
     * The vertex method fills colour, uv, uv1, uv2 and normal, and the shader is registered with
     * this same format.
     */
    private static final VertexFormat FORMAT = DefaultVertexFormat.NEW_ENTITY;

    /**
     * Set only by the registration callback; if loading fails it stays null and onRenderStage
     * skips all mist.
     */
    private static ShaderInstance shader;
    /**
     * Created lazily by copyDepth and kept the same size as the main target.
     */
    private static TextureTarget depth;
    /**
     * Off-heap buffer of 128 floats (8 lights × 4 rows × 4 channels), allocated on the first
     * upload and refilled each frame.
     */
    private static FloatBuffer lightData;
    /**
     * Zero means the GL texture has not been created yet.
     */
    private static int lightTexture;

    /**
     * The instance arrives through the callback; an IOException is logged and leaves shader null.
     */
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new ShaderInstance(
                            event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_mist"),
                            FORMAT),
                    instance -> shader = instance);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex mist shader", e);
        }
    }

    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Mist is skipped with no shader, no volumes, an unusable field, or when MistField.voxel()
        // reports true.
        if (shader == null || MistField.volumes().isEmpty() || !MistField.usable() || MistField.voxel()) return;

        VortexProfiler.begin(VortexProfiler.Pass.MIST);
        render(event);
        VortexProfiler.end(VortexProfiler.Pass.MIST);
    }

    // a candidate puff, measured once.
    private record Drawn(Puff puff, float alpha, float x, float y, float z, double distance) {}

    private static void render(RenderLevelStageEvent event) {
        Camera camera = event.getCamera();
        Vec3 eye = camera.getPosition();
        // Fraction of the current tick, used to interpolate each puff between its last and current
        // position.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);

        List<Drawn> drawn = gather(eye, partialTick, event.getFrustum());
        if (drawn.isEmpty()) return;
        VortexProfiler.count(VortexProfiler.Counter.PUFFS, drawn.size());
        // Farthest first, because the puffs blend over each other with depth writes off; a puff at
        // squared distance 100 is drawn before one at 25.
        drawn.sort(Comparator.comparingDouble(Drawn::distance).reversed());

        MeshData mesh = build(drawn, camera);
        // Guards the draw, since BufferBuilder.build returns null when nothing was added.
        if (mesh == null) return;

        int lights = uploadLights(eye);
        // Only the light count that uploadLights actually filled is passed on, so the shader can
        // ignore the zeroed pixels.
        draw(mesh, event.getProjectionMatrix(), eye, lights, camera.getFluidInCamera() == FogType.WATER);
    }

    // measures every visible puff.
    private static List<Drawn> gather(Vec3 eye, float partialTick, Frustum frustum) {
        List<Drawn> drawn = new ArrayList<>();
        for (MistVolume volume : MistField.volumes()) {
            for (Puff puff : volume.puffs) {
                // Interpolating between the last and current tick positions keeps the motion
                // smooth between ticks.
                double px = Mth.lerp(partialTick, puff.lastX, puff.x);
                double py = Mth.lerp(partialTick, puff.lastY, puff.y);
                double pz = Mth.lerp(partialTick, puff.lastZ, puff.z);

                double half = puff.size / 2;
                // The culling box is a cube of the puff's full size, wider than the flattened
                // quad, so culling stays on the safe side.
                if (!frustum.isVisible(new AABB(px - half, py - half, pz - half, px + half, py + half, pz + half))) continue;

                // For example density 1, fade 1 and edge 0.5 give alpha 0.15; the 0.002 cut drops
                // puffs too faint to matter.
                float alpha = volume.density * 0.30f * puff.fade() * volume.edge(px, pz);
                if (alpha <= 0.002f) continue;

                // Subtracting the eye in double before the cast to float keeps precision far from
                // the world origin.
                float x = (float) (px - eye.x);
                float y = (float) (py - eye.y);
                float z = (float) (pz - eye.z);
                // The squared distance is used only for sorting, so no square root is needed.
                drawn.add(new Drawn(puff, alpha, x, y, z, x * x + y * y + z * z));
            }
        }
        return drawn;
    }

    // camera-relative billboards facing the eye, flattened vertically.
    private static MeshData build(List<Drawn> drawn, Camera camera) {
        // The particle atlas is looked up again on every frame.
        TextureAtlas atlas = (TextureAtlas) Minecraft.getInstance().getTextureManager().getTexture(TextureAtlas.LOCATION_PARTICLES);
        TextureAtlasSprite[] frames = new TextureAtlasSprite[FRAMES];
        for (int i = 0; i < FRAMES; i++) {
            frames[i] = atlas.getSprite(ResourceLocation.withDefaultNamespace("big_smoke_" + i));
        }

        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, FORMAT);

        for (Drawn e : drawn) {
            Puff p = e.puff();
            TextureAtlasSprite sprite = frames[p.frame];
            float h = p.size / 2;
            // The quad is squashed vertically: size 4 gives a half width of 2 and a half height of
            // 1.2.
            float tall = h * 0.6f;
            float lx = left.x() * h, ly = left.y() * h, lz = left.z() * h;
            float ux = up.x() * tall, uy = up.y() * tall, uz = up.z() * tall;

            // Corners go top-left, top-right, bottom-right, bottom-left with matching sprite UVs;
            // culling is off while drawing, so the winding does not hide either side.
            vertex(builder, e, lx + ux, ly + uy, lz + uz, sprite.getU0(), sprite.getV0());
            vertex(builder, e, -lx + ux, -ly + uy, -lz + uz, sprite.getU1(), sprite.getV0());
            vertex(builder, e, -lx - ux, -ly - uy, -lz - uz, sprite.getU1(), sprite.getV1());
            vertex(builder, e, lx - ux, ly - uy, lz - uz, sprite.getU0(), sprite.getV1());
        }
        return builder.build();
    }

    // the offset from the vertex back to the puff centre rides uv1/uv2 (scaled x1000).
    private static void vertex(BufferBuilder builder, Drawn e, float ox, float oy, float oz, float u, float v) {
        Puff p = e.puff();
        // Each corner is placed relative to the camera, offset from the puff centre along the
        // camera's left and up vectors.
        builder.addVertex(e.x() + ox, e.y() + oy, e.z() + oz)
                .setColor(p.red, p.green, p.blue, e.alpha())
                .setUv(u, v)
                .setUv1(Math.round(-ox * 1000), Math.round(-oy * 1000))
                .setUv2(Math.round(-oz * 1000), 0)
                .setNormal(0, 1, 0);
    }

    // uploads the lights near any mist volume, closest to the eye first.
    private static int uploadLights(Vec3 eye) {
        List<Light> active = new ArrayList<>();
        // The break adds each light at most once, even when it reaches several volumes.
        for (Light light : LightVolumes.activeLights()) {
            for (MistVolume volume : MistField.volumes()) {
                // Two blocks of margin: a light of radius 5 and a volume of radius 10 count as
                // near within 17 blocks, compared squared.
                double reach = light.radius() + volume.radius + 2;
                double dx = light.x() - volume.x;
                double dy = light.y() - volume.y;
                double dz = light.z() - volume.z;
                if (dx * dx + dy * dy + dz * dz < reach * reach) { active.add(light); break; }
            }
        }
        // Sorting by eye distance makes the eight-light cap keep the closest lights.
        active.sort(Comparator.comparingDouble(l -> eye.distanceToSqr(l.x(), l.y(), l.z())));
        int count = Math.min(active.size(), LIGHTS);

        if (lightData == null) lightData = MemoryUtil.memAllocFloat(LIGHTS * 4 * 4);
        // Resets position and limit before refilling the reused buffer.
        lightData.clear();
        // one RGBA row per attribute, one pixel per light: pos+radius, colour+intensity,
        // direction+cone, behaviour+seed.
        for (int row = 0; row < 4; row++) {
            for (int i = 0; i < LIGHTS; i++) {
                if (i >= count) {
                    // Pixels past the count are zeroed so no light from an earlier frame stays in
                    // the texture.
                    lightData.put(0).put(0).put(0).put(0);
                    continue;
                }
                Light light = active.get(i);
                switch (row) {
                    case 0 -> lightData.put((float) (light.x() - eye.x)).put((float) (light.y() - eye.y)).put((float) (light.z() - eye.z)).put(light.radius());
                    case 1 -> lightData.put(light.red()).put(light.green()).put(light.blue()).put(light.intensity());
                    case 2 -> lightData.put(light.dirX()).put(light.dirY()).put(light.dirZ()).put(light.cone());
                    default -> lightData.put(light.behavior()).put(light.seed()).put(0).put(0);
                }
            }
        }
        // Sets the limit to the written length so glTexSubImage2D reads exactly 128 floats from
        // the start.
        lightData.flip();

        VeilUploadGuard.reset();
        // On the first call an 8×4 RGBA32F texture is made; nearest filtering makes each pixel
        // read back as one exact light attribute.
        if (lightTexture == 0) {
            lightTexture = GlStateManager._genTexture();
            GlStateManager._bindTexture(lightTexture);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, LIGHTS, 4, 0, GL11.GL_RGBA, GL11.GL_FLOAT, (FloatBuffer) null);
        } else {
            GlStateManager._bindTexture(lightTexture);
        }
        // The whole texture is rewritten each frame, zeroed rows included.
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, LIGHTS, 4, GL11.GL_RGBA, GL11.GL_FLOAT, lightData);
        GlStateManager._bindTexture(0);

        return count;
    }

    private static void draw(MeshData mesh, Matrix4f projection, Vec3 eye, int lightCount, boolean underwater) {
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        // The copy happens before binding the main target for writing, because copying depth
        // switches framebuffers.
        copyDepth(main);
        main.bindWrite(false);

        boolean shadows = ShadowGrid.ready() && VortexConfig.SHADOWS.get();
        boolean field = LightField.ready();
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
        // The shader samples the copied depth, not the depth attachment of the main target it
        // draws into with depth testing on.
        shader.setSampler("DepthSampler", depth.getDepthTextureId());
        shader.setSampler("LightData", lightTexture);
        shader.safeGetUniform("InvProjMat").set(new Matrix4f(projection).invert());
        // Underwater uses stronger scattering, 0.5 against 0.15.
        shader.safeGetUniform("Scatter").set(underwater ? 0.5f : 0.15f);
        shader.safeGetUniform("LightCount").set(lightCount);
        shader.safeGetUniform("Shadows").set(shadows ? 1f : 0f);
        shader.safeGetUniform("Pixelated").set(VortexConfig.PIXEL_LIGHTING.get() ? 1f : 0f);
        shader.safeGetUniform("ShadowGrid").set(LightVolumes.SHADOW_UNIT);
        // the grid position is sent as an integer offset plus the camera's fractional part,
        // so precision holds far from the world origin.
        shader.safeGetUniform("CameraFract").set((float) Mth.frac(eye.x), (float) Mth.frac(eye.y), (float) Mth.frac(eye.z));
        // Eye at x = 1000.25 with grid origin 990 sends offset 10 and fraction 0.25, keeping each
        // part small.
        shader.safeGetUniform("GridOffset").set(Mth.floor(eye.x) - ShadowGrid.originX(), Mth.floor(eye.y) - ShadowGrid.originY(), Mth.floor(eye.z) - ShadowGrid.originZ());
        // Always zero on this path.
        shader.safeGetUniform("FieldMode").set(0f);
        if (shadows) {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0 + LightVolumes.SHADOW_UNIT);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, ShadowGrid.texture());
            // The active unit goes back to 0 so later RenderSystem texture calls hit unit 0.
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        }
        if (field) {
            LightField.setGrid(shader, eye.x, eye.y, eye.z);
            LightField.bind(LightField.UNIT, LightField.texture());
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth testing lets terrain hide the mist, while mask false stops puffs from hiding each
        // other.
        RenderSystem.depthMask(false);
        // puffs are drawn from both sides.
        RenderSystem.disableCull();
        BufferUploader.drawWithShader(mesh);
        // Cull, depth mask and blend are put back to their usual state after the draw.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        // Only the units bound above are cleared, matching the same field and shadows flags.
        if (field) LightField.bind(LightField.UNIT, 0);
        if (shadows) {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0 + LightVolumes.SHADOW_UNIT);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        }
    }

    // copies the scene depth into a private target the shader can sample.
    private static void copyDepth(RenderTarget main) {
        if (depth == null) {
            // The target is made with a depth buffer so copyDepthFrom has somewhere to write.
            depth = new TextureTarget(main.width, main.height, true, Minecraft.ON_OSX);
        }
        // The copy gets stencil when the main target has it, so both depth formats match before
        // copying.
        if (main.isStencilEnabled() && !depth.isStencilEnabled()) depth.enableStencil();
        // A window resize changes the main target's size, so the copy follows it before the next
        // copy.
        if (depth.width != main.width || depth.height != main.height) {
            depth.resize(main.width, main.height, Minecraft.ON_OSX);
        }
        depth.copyDepthFrom(main);
    }
}
