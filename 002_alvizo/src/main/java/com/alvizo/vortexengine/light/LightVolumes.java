package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.vortexengine.VortexConfig;
import com.alvizo.vortexengine.VortexProfiler;
import com.alvizo.vortexengine.atmosphere.Sunlight;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

/**
 * Additive light volumes drawn into a private colour target and composited
 * over the frame.
 *
 * <p>Fixed lights (block glow) are rebuilt only when the camera section, the
 * glow set or the light distance changes; moving lights are uploaded fresh
 * each frame. The whole stack switches off when the lights are not usable.
 */
public class LightVolumes {

    /** Cube corners grouped into the six faces, for per-face culling. */
    private static final int[][] FACES = {
        {0, 4, 6, 2}, {5, 1, 3, 7}, {0, 1, 5, 4},
        {3, 2, 6, 7}, {1, 0, 2, 3}, {4, 5, 7, 6},
    };

    private static final VertexFormat FORMAT = DefaultVertexFormat.NEW_ENTITY;

    /** Texture unit the shadow grid is bound to. */
    public static final int SHADOW_UNIT = 5;

    private static ShaderInstance shader;
    private static ShaderInstance composite;

    /** Private colour target for the lights, composited over the frame after. */
    private static TextureTarget target;

    /**
     * One drawn lighting layer: the target lighting is sampled against and
     * added into, the opaque depth texture, the layer's share of the lighting
     * brightness, and whether this is the translucent pass.
     */
    record Layer(RenderTarget scene, int opaqueDepth, float share,
                 boolean translucent) {}

    private static ByteBufferBuilder bytes;

    /** Fixed lights near the camera; rebuilt when section, glow set or distance change. */
    private static VertexBuffer fixedBuffer;
    /** Per-frame moving lights. */
    private static VertexBuffer movingBuffer;
    private static int fixedCount;
    private static int movingCount;

    /** Lights currently uploaded to each buffer. */
    private static List<Light> fixedLights = List.of();
    private static List<Light> movingLights = List.of();

    /** The glow version, distance and camera section the fixed buffer was built for. */
    private static int builtVersion = -1;
    private static int builtDistance = -1;
    private static long builtSection = Long.MIN_VALUE;
    /** Distance from the camera to the farthest fixed light kept. */
    private static float fadeRange = 64;

    /** Glows near the camera, re-fetched when the section or glow set changes. */
    private static List<Light> nearGlows = List.of();
    /** All moving lights in range this frame, before the light cap. */
    private static List<Light> movingAll = List.of();

    private static long glowSection = Long.MIN_VALUE;
    private static int glowSeen = -1;

    /** Block grid the fixed lights' local coordinates are measured from. */
    private static int anchorX;
    private static int anchorY;
    private static int anchorZ;

    /** Whether the opaque layer was drawn this frame; gates the translucent pass. */
    private static boolean drawn;

    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                new ShaderInstance(
                    event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_light"),
                    FORMAT),
                loaded -> shader = loaded);
            event.registerShader(
                new ShaderInstance(
                    event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_composite"),
                    DefaultVertexFormat.POSITION),
                loaded -> composite = loaded);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex light shader", e);
        }
    }

    /** Fixed and moving lights currently uploaded, together. */
    public static List<Light> activeLights() {
        List<Light> all = new ArrayList<>(fixedLights);
        all.addAll(movingLights);
        return all;
    }

    /** The translucent layer's scene: the translucent target, or the main one with the copied opaque depth. */
    private static Layer translucentLayer() {
        Minecraft mc = Minecraft.getInstance();
        RenderTarget main = mc.getMainRenderTarget();
        if (Minecraft.useShaderTransparency()) {
            RenderTarget layer = mc.levelRenderer.getTranslucentTarget();
            return layer == null ? null
                : new Layer(layer, main.getDepthTextureId(), 1.0F, true);
        }

        return OpaqueDepth.ready()
            ? new Layer(main, OpaqueDepth.texture(), 0.5F, true)
            : null;
    }

    /** Builds and draws the lights after block entities, then again over translucents. */
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            // Only draws the translucent pass when the opaque layer was drawn this frame.
            boolean lit = fixedCount > 0 || movingCount > 0 || LightField.ready() || PixelLights.ready();
            Layer layer = translucentLayer();
            if (drawn && lit && layer != null) draw(event, event.getCamera().getPosition(), layer);
            drawn = false;
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) return;
        drawn = false;

        boolean usable = VortexLights.usable();
        Tuning.refresh();
        VortexConfig.LightStyle style = VortexConfig.LIGHT_STYLE.get();
        boolean field = usable && style != VortexConfig.LightStyle.VOLUMES;
        boolean shadows = usable && VortexConfig.SHADOWS.get();
        boolean rays = usable && VortexConfig.WATER_STYLE.get() != VortexConfig.WaterStyle.NONE;
        LightIndex.sync(usable, shadows || field || rays,
            usable && VortexConfig.AUTO_GLOW.get());

        if (!usable || shader == null || composite == null) {
            fixedLights = movingLights = List.of();
            LightField.forget();
            return;
        }

        Vec3 camera = event.getCamera().getPosition();
        int distance = VortexConfig.LIGHT_DISTANCE.get();
        boolean hybrid = style == VortexConfig.LightStyle.HYBRID;
        boolean pixel = style == VortexConfig.LightStyle.PIXEL;
        if (field && !hybrid) {
            // Field-only styles draw no fixed volumes.
            fixedLights = List.of();
            fixedCount = 0;
            builtSection = Long.MIN_VALUE;
        } else {
            buildFixed(camera, hybrid ? Math.min(distance, 24) : distance);
        }
        List<Light> spread = buildMoving(event, camera, distance, field);

        // The shadow grid is only updated when something can use it this frame.
        boolean underwater = event.getCamera().getFluidInCamera() == FogType.WATER;
        boolean needed = !movingAll.isEmpty() || !spread.isEmpty()
            || (rays && underwater)
            || LightIndex.emittersWithin(camera, Math.max(distance, 64) + 16);

        VortexProfiler.begin(VortexProfiler.Pass.UPLOAD);
        if (shadows || field || rays) {
            if (needed) ShadowGrid.update(camera, field);
        } else {
            ShadowGrid.forget();
        }
        VortexProfiler.end(VortexProfiler.Pass.UPLOAD);

        if (field && (!needed || !ShadowGrid.lit() && spread.isEmpty())) field = false;
        if (field) {
            // Spread lights are injected into the field, then the field propagates.
            VortexProfiler.begin(VortexProfiler.Pass.INJECTION);
            int writes = ShadowGrid.inject(spread);
            VortexProfiler.end(VortexProfiler.Pass.INJECTION);
            VortexProfiler.count(VortexProfiler.Counter.TEXEL_WRITES, writes);
            VortexProfiler.begin(VortexProfiler.Pass.PROPAGATION);
            LightField.step(style == VortexConfig.LightStyle.VANILLA || pixel ? 2 : 1);
            VortexProfiler.end(VortexProfiler.Pass.PROPAGATION);
        } else {
            LightField.forget();
        }

        if (pixel) {
            PixelLights.build(camera, spread, distance,
                event.getModelViewMatrix(), event.getProjectionMatrix(),
                Minecraft.getInstance().getMainRenderTarget());
            VortexProfiler.count(VortexProfiler.Counter.PIXEL_LIGHTS, PixelLights.count());
        } else {
            PixelLights.forget();
        }

        VortexProfiler.count(VortexProfiler.Counter.FIXED_LIGHTS, fixedCount);
        VortexProfiler.count(VortexProfiler.Counter.BEAMS, movingCount);
        VortexProfiler.count(VortexProfiler.Counter.SPREAD, spread.size());

        if (fixedCount <= 0 && movingCount <= 0 && !LightField.ready()
            && !PixelLights.ready()
            && !(rays && underwater && ShadowGrid.ready())) return;

        // Layer one: the opaque scene. Without shader transparency its depth is
        // copied first so the translucent pass can test against it.
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        if (!Minecraft.useShaderTransparency()) OpaqueDepth.copy(main);
        draw(event, camera, new Layer(main, main.getDepthTextureId(), 1.0F, false));

        drawn = true;
    }

    private static void buildFixed(Vec3 camera, int distance) {
        long section = SectionPos.asLong(
            Mth.floor(camera.x) >> 4, Mth.floor(camera.y) >> 4, Mth.floor(camera.z) >> 4);
        int version = LightIndex.glowVersion();
        if (section == builtSection && version == builtVersion && distance == builtDistance) return;

        builtSection = section;
        builtVersion = version;
        builtDistance = distance;
        anchorX = SectionPos.x(section) << 4;
        anchorY = SectionPos.y(section) << 4;
        anchorZ = SectionPos.z(section) << 4;

        List<Light> near = LightIndex.near(camera, distance);
        int max = VortexConfig.MAX_LIGHTS.get();
        fadeRange = distance;
        if (near.size() > max) {
            near.sort(Comparator.comparingDouble(light -> light.distanceSqr(camera)));
            near = near.subList(0, max);
            fadeRange = (float) Math.sqrt(near.get(max - 1).distanceSqr(camera));
        }

        fixedLights = near;
        fixedCount = near.size();
        fixedBuffer = upload(fixedBuffer, near);
    }

    private static List<Light> buildMoving(
        RenderLevelStageEvent event, Vec3 camera, int distance, boolean field
    ) {
        List<Light> near = new ArrayList<>();

        ClientLevel level = Minecraft.getInstance().level;
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        if (level != null) SubLevelGlows.collect(level, camera, distance, partialTick, near);

        for (PointLight point : VortexLights.moving()) {
            Light light = point.snapshot();
            if (light.intensity() > 0 && light.distanceSqr(camera) <= distance * distance) near.add(light);
        }

        // Everything in range, gathered before the light cap culls the draws below.
        movingAll = new ArrayList<>(near);

        int max = VortexConfig.MAX_LIGHTS.get();
        if (near.size() > max) {
            near.sort(Comparator.comparingDouble(light -> light.distanceSqr(camera)));
            near = near.subList(0, max);
        }

        // With the light field on, near-omnidirectional lights are spread
        // through the field; beams stay volumes.
        List<Light> spread = new ArrayList<>();
        if (field) {
            List<Light> beams = new ArrayList<>();
            for (Light light : near) {
                if (light.cone() <= -0.99f) spread.add(light);
                else beams.add(light);
            }
            near = beams;
        }

        movingLights = near;
        movingCount = near.size();
        movingBuffer = upload(movingBuffer, near);
        return spread;
    }

    private static VertexBuffer upload(VertexBuffer buffer, List<Light> lights) {
        if (lights.isEmpty()) return buffer; // keep last frame's buffer around until reused
        if (bytes == null) bytes = new ByteBufferBuilder(FORMAT.getVertexSize() * 24 * 64);

        BufferBuilder builder = new BufferBuilder(bytes, VertexFormat.Mode.QUADS, FORMAT);
        for (Light light : lights) cube(builder, light);

        if (buffer == null) buffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        buffer.bind();
        buffer.upload(builder.buildOrThrow());
        VertexBuffer.unbind();
        return buffer;
    }

    private static void cube(BufferBuilder builder, Light light) {
        float x = (float) (light.x() - anchorX);
        float y = (float) (light.y() - anchorY);
        float z = (float) (light.z() - anchorZ);
        float radius = light.radius() * Tuning.reach();

        // Brightest channel, used to saturate the colour by ratio.
        float top = Math.max(Math.max(light.red(), light.green()), Math.max(light.blue(), 0.001f));

        // Direction and cone packed as shorts into the UV channels.
        int dirX = Math.round(light.dirX() * 32767);
        int dirY = Math.round(light.dirY() * 32767);
        int dirZ = Math.round(light.dirZ() * 32767);
        int cone = Math.round(light.cone() * 32767);
        float seed = 0.25f + 0.75f * light.seed();

        for (int[] face : FACES) {
            for (int corner : face) {
                float sx = (corner & 1) == 0 ? -1 : 1;
                float sy = (corner & 2) == 0 ? -1 : 1;
                float sz = (corner & 4) == 0 ? -1 : 1;
                builder.addVertex(x + sx * radius, y + sy * radius, z + sz * radius)
                    .setColor(
                        Tuning.saturate(light.red(), top),
                        Tuning.saturate(light.green(), top),
                        Tuning.saturate(light.blue(), top),
                        Tuning.behavior(light.behavior()) / 255f)
                    .setUv(radius, light.intensity())
                    .setUv1(dirX, dirY)
                    .setUv2(dirZ, cone)
                    .setNormal(sx * seed, sy * seed, sz * seed);
            }
        }
    }

    private static void draw(RenderLevelStageEvent event, Vec3 camera, Layer layer) {
        RenderTarget scene = layer.scene();
        boolean translucent = layer.translucent();
        prepareTarget(scene);

        Matrix4f view = event.getModelViewMatrix();
        Matrix4f projection = event.getProjectionMatrix();

        // Vertices are local to the anchor; offsetting them into camera space
        // keeps every coordinate small for float precision.
        float offsetX = (float) (anchorX - camera.x);
        float offsetY = (float) (anchorY - camera.y);
        float offsetZ = (float) (anchorZ - camera.z);
        Matrix4f modelView = new Matrix4f(view).translate(offsetX, offsetY, offsetZ);

        boolean shadows = ShadowGrid.ready() && VortexConfig.SHADOWS.get();
        boolean hybrid = VortexConfig.LIGHT_STYLE.get() == VortexConfig.LightStyle.HYBRID;
        boolean volumes = VortexConfig.LIGHT_STYLE.get() == VortexConfig.LightStyle.VOLUMES;
        boolean haze = !translucent && VortexConfig.HAZE.get()
            && VortexConfig.HALO_STYLE.get() != VortexConfig.HaloStyle.NONE
            && (!hybrid || VortexConfig.HALO_STYLE.get() != VortexConfig.HaloStyle.GLOW_FOG);
        boolean underwater = event.getCamera().getFluidInCamera() == FogType.WATER;
        float strength = layer.share();
        if (hybrid) {
            strength *= 0.6f;
        } else if (volumes) {
            strength *= 1.3f;
        }

        shader.setSampler("DepthSampler", scene.getDepthTextureId());
        shader.setSampler("OpaqueDepth", layer.opaqueDepth());
        shader.safeGetUniform("Translucent").set(translucent ? 1.0f : 0.0f);
        shader.safeGetUniform("InvProjMat").set(new Matrix4f(projection).invert());
        shader.safeGetUniform("InvViewMat").set(new Matrix4f(view).invert());
        shader.safeGetUniform("ScreenSize").set(scene.width, scene.height);
        shader.safeGetUniform("CameraFract")
            .set((float) Mth.frac(camera.x), (float) Mth.frac(camera.y), (float) Mth.frac(camera.z));
        shader.safeGetUniform("AnchorOffset").set(offsetX, offsetY, offsetZ);
        shader.safeGetUniform("WorldWrap").set(
            (float) Math.floorMod(Mth.floor(camera.x), 1024),
            (float) Math.floorMod(Mth.floor(camera.y), 1024),
            (float) Math.floorMod(Mth.floor(camera.z), 1024));
        shader.safeGetUniform("Pixelated").set(VortexConfig.PIXEL_LIGHTING.get() ? 1f : 0f);
        shader.safeGetUniform("Shadows").set(shadows ? 1.0f : 0.0f);
        shader.safeGetUniform("Haze").set(haze ? 1.0f : 0.0f);
        shader.safeGetUniform("Strength").set(strength * VortexConfig.BRIGHTNESS.get() / 100f);
        shader.safeGetUniform("HaloScale").set(volumes ? 0.6f : 0.35f);
        shader.safeGetUniform("HaloCap").set(volumes ? 4.5f : 2.5f);
        float halo = volumes ? 1.6f : 1.0f;
        shader.safeGetUniform("HaloGain").set(halo * VortexConfig.HALO_STRENGTH.get() / 100f);
        shader.safeGetUniform("FadeRange").set(Math.max(fadeRange, 12));
        shader.safeGetUniform("Murk").set(underwater ? 1f : 0.2f);
        shader.safeGetUniform("ShadowGrid").set(SHADOW_UNIT);
        shader.safeGetUniform("GridOffset").set(
            Mth.floor(camera.x) - ShadowGrid.originX(),
            Mth.floor(camera.y) - ShadowGrid.originY(),
            Mth.floor(camera.z) - ShadowGrid.originZ());

        if (shadows) {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0 + SHADOW_UNIT);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, ShadowGrid.texture());
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        }

        // Additive: overlapping lights sum.
        VortexProfiler.begin(VortexProfiler.Pass.LIGHTS);
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
            GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);

        // Back faces only, so a volume still draws with the camera inside it.
        RenderSystem.enableCull();
        GL11.glCullFace(GL11.GL_FRONT);
        if (fixedCount > 0) {
            fixedBuffer.bind();
            fixedBuffer.drawWithShader(modelView, projection, shader);
        }
        if (movingCount > 0) {
            movingBuffer.bind();
            movingBuffer.drawWithShader(modelView, projection, shader);
        }
        GL11.glCullFace(GL11.GL_BACK);
        VertexBuffer.unbind();
        VortexProfiler.end(VortexProfiler.Pass.LIGHTS);

        if (shadows) {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0 + SHADOW_UNIT);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        }

        // Field surface lighting is skipped when pixel lights are drawn;
        // caustics only draw on the opaque layer underwater.
        boolean fieldSurface = LightField.ready() && !PixelLights.ready();
        boolean caustics = !translucent
            && VortexConfig.WATER_STYLE.get() != VortexConfig.WaterStyle.NONE
            && underwater && ShadowGrid.ready();
        if (PixelLights.ready()) {
            VortexProfiler.begin(VortexProfiler.Pass.SURFACE);
            PixelLights.draw(camera, layer, view, projection);
            VortexProfiler.end(VortexProfiler.Pass.SURFACE);
        }
        if (fieldSurface || caustics) {
            VortexProfiler.begin(VortexProfiler.Pass.SURFACE);
            drawField(event, camera, layer, underwater, fieldSurface);
            VortexProfiler.end(VortexProfiler.Pass.SURFACE);
        }

        scene.bindWrite(false);
        VortexProfiler.begin(VortexProfiler.Pass.COMPOSITE);
        composite(!translucent);
        VortexProfiler.end(VortexProfiler.Pass.COMPOSITE);

        // Leave the world rendering as we found it.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(false);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /** Nearby glows plus this frame's moving lights, as shaft candidates. */
    public static List<Light> shaftCandidates(Vec3 camera) {
        long section = SectionPos.asLong(
            Mth.floor(camera.x) >> 4, Mth.floor(camera.y) >> 4, Mth.floor(camera.z) >> 4);
        int version = LightIndex.glowVersion();
        if (section != glowSection || version != glowSeen) {
            nearGlows = LightIndex.near(camera, 32);
            glowSection = section;
            glowSeen = version;
        }

        List<Light> all = new ArrayList<>(nearGlows);
        all.addAll(movingAll);
        return all;
    }

    /**
     * Full-screen pass for the light field's surface lighting and the
     * underwater sun caustics.
     */
    private static void drawField(
        RenderLevelStageEvent event, Vec3 camera, Layer layer, boolean underwater, boolean light
    ) {
        RenderTarget scene = layer.scene();
        boolean translucent = layer.translucent();
        ShaderInstance surface = LightField.surface();
        ClientLevel level = Minecraft.getInstance().level;
        if (surface == null || level == null) return;

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        Sunlight sun = Sunlight.of(level, partialTick, camera);
        boolean rays = VortexConfig.WATER_STYLE.get() != VortexConfig.WaterStyle.NONE;

        surface.setSampler("DepthSampler", scene.getDepthTextureId());
        surface.setSampler("OpaqueDepth", layer.opaqueDepth());
        surface.setSampler("Heights", ShadowGrid.heights());
        surface.safeGetUniform("Translucent").set(translucent ? 1.0f : 0.0f);
        surface.safeGetUniform("InvProjMat").set(new Matrix4f(event.getProjectionMatrix()).invert());
        surface.safeGetUniform("InvViewMat").set(new Matrix4f(event.getModelViewMatrix()).invert());
        surface.safeGetUniform("CameraFract")
            .set((float) Mth.frac(camera.x), (float) Mth.frac(camera.y), (float) Mth.frac(camera.z));
        surface.safeGetUniform("WorldWrap").set(
            (float) Math.floorMod(Mth.floor(camera.x), 1024),
            (float) Math.floorMod(Mth.floor(camera.y), 1024),
            (float) Math.floorMod(Mth.floor(camera.z), 1024));
        surface.safeGetUniform("Pixelated").set(VortexConfig.PIXEL_LIGHTING.get() ? 1f : 0f);
        surface.safeGetUniform("Murk").set(underwater ? 1f : 0.2f);
        float caustics = rays && !translucent && sun.strength() > 0
            ? 0.55f : 0.0f;
        surface.safeGetUniform("Caustics").set(caustics * VortexConfig.SUNLIGHT.get() / 100f);
        surface.safeGetUniform("SunDir").set(sun.x(), sun.y(), 0.0f);
        surface.safeGetUniform("SunColor").set(sun.red(), sun.green(), sun.blue());
        surface.safeGetUniform("SurfaceY").set((float) (sun.surface() - camera.y));
        boolean hybrid = VortexConfig.LIGHT_STYLE.get() == VortexConfig.LightStyle.HYBRID;
        float gain = (hybrid ? 0.3f : 0.5f) * layer.share();
        surface.safeGetUniform("Gain").set(gain * VortexConfig.BRIGHTNESS.get() / 100f);
        surface.safeGetUniform("FieldLight").set(light ? 1.0f : 0.0f);
        surface.safeGetUniform("GridOffset").set(
            Mth.floor(camera.x) - ShadowGrid.originX(),
            Mth.floor(camera.y) - ShadowGrid.originY(),
            Mth.floor(camera.z) - ShadowGrid.originZ());
        if (light) LightField.setGrid(surface, camera.x, camera.y, camera.z);

        LightField.bind(SHADOW_UNIT, ShadowGrid.texture());
        LightField.bind(8, light ? LightField.texture() : 0);

        RenderSystem.disableCull();
        RenderSystem.setShader(() -> surface);
        BufferUploader.drawWithShader(screenQuad());
        RenderSystem.enableCull();

        LightField.bind(SHADOW_UNIT, 0);
        LightField.bind(8, 0);
    }

    /** Composites the light target's contents over the bound frame target. */
    private static void composite(boolean withBloom) {
        boolean blooming = withBloom && VortexConfig.BLOOM.get()
            && VortexConfig.BLOOM_STRENGTH.get() > 0;
        GlStateManager._bindTexture(target.getColorTextureId());
        if (blooming) {
            // Build the light target's mip chain for bloom to sample.
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL30.GL_TEXTURE_MAX_LEVEL, 5);
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
        }
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
            blooming ? GL11.GL_LINEAR_MIPMAP_LINEAR : GL11.GL_LINEAR);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GlStateManager._bindTexture(0);

        RenderSystem.disableDepthTest();
        composite.setSampler("LightSampler", target.getColorTextureId());
        RenderSystem.setShader(() -> composite);

        // First pass: the light target multiplied into the scene.
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.DST_COLOR, GlStateManager.DestFactor.ONE,
            GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        composite.safeGetUniform("Strength").set(1.0f);
        composite.safeGetUniform("Bloom").set(0.0f);
        BufferUploader.drawWithShader(screenQuad());

        // Second pass: a weaker additive term, plus bloom when enabled.
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
            GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        composite.safeGetUniform("Strength").set(0.28f);
        boolean volumes = VortexConfig.LIGHT_STYLE.get()
            == VortexConfig.LightStyle.VOLUMES;
        float bloom = volumes ? 0.8f : 0.5f;
        bloom *= VortexConfig.BLOOM_STRENGTH.get() / 100f;
        composite.safeGetUniform("Bloom").set(blooming ? bloom : 0.0f);
        BufferUploader.drawWithShader(screenQuad());
    }

    private static MeshData screenQuad() {
        BufferBuilder builder =
            Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        builder.addVertex(-1, -1, 0);
        builder.addVertex(1, -1, 0);
        builder.addVertex(1, 1, 0);
        builder.addVertex(-1, 1, 0);
        return builder.buildOrThrow();
    }

    private static void prepareTarget(RenderTarget main) {
        if (target == null) {
            target = new TextureTarget(main.width, main.height, false, Minecraft.ON_OSX);
            target.setClearColor(0f, 0f, 0f, 0f);
        }
        if (target.width != main.width || target.height != main.height) {
            target.resize(main.width, main.height, Minecraft.ON_OSX);
        }

        target.clear(Minecraft.ON_OSX);
        target.bindWrite(false);
    }
}
