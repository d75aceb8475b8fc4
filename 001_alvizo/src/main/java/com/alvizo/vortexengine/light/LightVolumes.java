package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.client.SubmarineFogHandler;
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
 * Vortex's lighting pass. Moving lights arrive as a list of {@link Light}s. Beam lights are drawn
 * as section-anchored cubes that the volume shader shades; omnidirectional lights are injected into
 * the light field and the pixel light path. The resulting light target is then composited onto the
 * frame, once for the opaque scene and once for the translucent layer.
 *
 * <p>Fixed lights (block glow) are rebuilt only when the camera section, the
 * glow set or the light distance changes; moving lights are uploaded fresh
 * each frame. The whole stack switches off when the lights are not usable.
 * Fixed lights are drawn as cubes in the VOLUMES and HYBRID styles only.
 */
public class LightVolumes {
    // Unit cube, six faces of four corners. Bits 0, 1 and 2 of a corner pick its x, y and z side.
    /** Cube corners grouped into the six faces, for per-face culling. */
    private static final int[][] FACES = {
            {0, 4, 6, 2}, {5, 1, 3, 7}, {0, 1, 5, 4},
            {3, 2, 6, 7}, {1, 0, 2, 3}, {4, 5, 7, 6}
    };

    // The light data rides on NEW_ENTITY's slots: uv holds radius and intensity, the colour's alpha
    // the behaviour, uv1 and uv2 the direction and cone, and the normal carries the seed.
    private static final VertexFormat FORMAT = DefaultVertexFormat.NEW_ENTITY;

    /** Texture unit the shadow grid is bound to. */
    public static final int SHADOW_UNIT = 6;

    /** A scene target to light, its opaque depth, its share of the strength, and whether it is the translucent pass. */
    record Layer(RenderTarget scene, int opaqueDepth, float share, boolean translucent) {
    }

    private static ShaderInstance shader;
    private static ShaderInstance composite;

    /** Private colour target for the lights, composited over the frame after. */
    private static TextureTarget target;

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
    // While no fixed light is drawn, the light distance.
    private static float fadeRange = 64.0F;

    /** Glows near the camera, re-fetched when the section or glow set changes. */
    private static List<Light> nearGlows = List.of();
    private static long glowSection = Long.MIN_VALUE;
    private static int glowSeen = -1;

    /** All moving lights in range, before the cap and the split into beams and spread lights. */
    private static List<Light> movingAll = List.of();

    // The section origin the moving cubes are built relative to, which keeps vertex coordinates small.
    /** Block grid the fixed lights' local coordinates are measured from. */
    private static int anchorX;
    private static int anchorY;
    private static int anchorZ;

    /** Whether the opaque stage drew light this frame, so the translucent stage follows. */
    private static boolean drawn;

    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            // If loading throws, the remaining shader is not registered and stays null.
            // onRenderStage then returns before drawing anything.
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_light"), FORMAT),
                    loaded -> shader = loaded);
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_composite"),
                            DefaultVertexFormat.POSITION),
                    loaded -> composite = loaded);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex light shader", e);
        }
    }

    /** Fixed and moving lights currently uploaded, together. */
    public static List<Light> activeLights() {
        // A new list on each call, fixed lights first.
        List<Light> all = new ArrayList<>(fixedLights);
        all.addAll(movingLights);
        return all;
    }

    /** Builds and draws the lights after block entities, then again over translucents. */
    public static void onRenderStage(RenderLevelStageEvent event) {
        // After the translucent blocks, light the translucent layer as well, then draw reflections.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            // Only draws the translucent pass when the opaque layer was drawn this frame.
            boolean lit = fixedCount > 0 || movingCount > 0 || LightField.ready() || PixelLights.ready();
            Layer layer = translucentLayer();
            if (drawn && lit && layer != null) {
                draw(event, event.getCamera().getPosition(), layer);
            }
            if (VortexLights.usable()) {
                Reflections.draw(event);
            }
            // Cleared here as well as at the opaque stage, so a frame whose opaque stage returned
            // early never draws a translucent pass.
            drawn = false;
            return;
        }

        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            return;
        }

        drawn = false;
        boolean usable = VortexLights.usable();
        Tuning.refresh();
        VortexConfig.LightStyle style = VortexConfig.lightStyle();
        boolean field = usable && style != VortexConfig.LightStyle.VOLUMES;
        boolean shadows = usable && VortexConfig.SHADOWS.get();
        boolean rays = usable && VortexConfig.WATER_STYLE.get() != VortexConfig.WaterStyle.NONE;
        LightIndex.sync(usable, shadows || field || rays, usable && VortexConfig.AUTO_GLOW.get());
        // When unusable or a shader is missing, the uploaded lists are emptied so activeLights
        // returns nothing. Resetting builtSection forces buildFixed to rebuild once lights come
        // back.
        if (!usable || shader == null || composite == null) {
            fixedLights = movingLights = List.of();
            builtSection = Long.MIN_VALUE;
            LightField.forget();
            return;
        }

        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        // The copy must happen before any light draws into the main target, since it must hold the
        // opaque depth only.
        if (!Minecraft.useShaderTransparency()) {
            // Without the transparency chain, keep a copy of the opaque depth for the translucent pass.
            // Copied even when no light draws: the reflections read it too.
            OpaqueDepth.copy(main);
        }
        // Advance the history before anything draws this frame.
        LightHistory.advance();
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
            // HYBRID caps the fixed cubes at 24 blocks. The moving lights still use the full
            // distance.
            buildFixed(camera, hybrid ? Math.min(distance, 24) : distance);
        }
        List<Light> spread = buildMoving(event, camera, distance, field);
        boolean underwater = seaward(event);
        // Only update the grids when something nearby could be lit.
        boolean needed = !movingAll.isEmpty() || !spread.isEmpty()
                || (rays && underwater)
                || LightIndex.emittersWithin(camera, Math.max(distance, 64) + 16);

        // The shadow grid is only updated when something can use it this frame.
        VortexProfiler.begin(VortexProfiler.Pass.UPLOAD);
        if (shadows || field || rays) {
            // The emission field is only built for the styles that propagate it.
            if (needed) {
                ShadowGrid.update(camera, field);
                EntityShadows.update(camera, event.getPartialTick().getGameTimeDeltaPartialTick(true));
            }
        } else {
            ShadowGrid.forget();
        }
        VortexProfiler.end(VortexProfiler.Pass.UPLOAD);

        // The field is dropped for this frame when the grids were not updated, or when the grid
        // holds no light and there are no spread lights to inject. LightField.forget then runs as
        // if the style had no field.
        if (field && (!needed || !ShadowGrid.lit() && spread.isEmpty())) field = false;
        if (field) {
            // Spread lights are injected into the field, then the field propagates.
            VortexProfiler.begin(VortexProfiler.Pass.INJECTION);
            int writes = ShadowGrid.inject(spread);
            VortexProfiler.end(VortexProfiler.Pass.INJECTION);
            VortexProfiler.count(VortexProfiler.Counter.TEXEL_WRITES, writes);
            VortexProfiler.begin(VortexProfiler.Pass.PROPAGATION);
            // In pixel mode the field propagates two steps per frame.
            LightField.step(style == VortexConfig.LightStyle.VANILLA || pixel ? 2 : 1);
            VortexProfiler.end(VortexProfiler.Pass.PROPAGATION);
        } else {
            LightField.forget();
        }
        if (pixel) {
            PixelLights.build(camera, spread, distance, event.getModelViewMatrix(),
                    event.getProjectionMatrix(), main);
            VortexProfiler.count(VortexProfiler.Counter.PIXEL_LIGHTS, PixelLights.count());
        } else {
            PixelLights.forget();
        }
        VortexProfiler.count(VortexProfiler.Counter.FIXED_LIGHTS, fixedCount);
        VortexProfiler.count(VortexProfiler.Counter.BEAMS, movingCount);
        VortexProfiler.count(VortexProfiler.Counter.SPREAD, spread.size());

        // Returning here leaves drawn false, so the translucent stage skips its pass too.
        if (fixedCount <= 0 && movingCount <= 0 && !LightField.ready()
                && !PixelLights.ready()
                && !(rays && underwater && ShadowGrid.ready())) return;

        // Layer one: the opaque scene. Without shader transparency its depth is
        // copied first so the translucent pass can test against it.
        draw(event, camera, new Layer(main, main.getDepthTextureId(), 1.0F, false));
        drawn = true;
    }

    /**
     * Uploads the glows near the camera as cubes, capped by distance. Skipped while the camera
     * section, the glow set and the distance are unchanged.
     */
    private static void buildFixed(Vec3 camera, int distance) {
        long section = SectionPos.asLong(
                Mth.floor(camera.x) >> 4, Mth.floor(camera.y) >> 4, Mth.floor(camera.z) >> 4);
        int version = LightIndex.glowVersion();
        // Any of the three changing forces a rebuild. Otherwise the uploaded fixed buffer and
        // fadeRange are reused as they are.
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
            // The list is sorted nearest first, so index max - 1 is the farthest light kept. With
            // a cap of 64, the 64th-nearest light's distance becomes the fade range. This is only
            // reached when more than max lights are near.
            fadeRange = (float) Math.sqrt(near.get(max - 1).distanceSqr(camera));
        }

        fixedLights = near;
        fixedCount = near.size();
        fixedBuffer = upload(fixedBuffer, near);
    }

    /**
     * Gathers the moving lights in range, caps them by distance, uploads the beam lights as cubes
     * and returns the omnidirectional ones.
     * Without the light field every moving light is a cube.
     */
    private static List<Light> buildMoving(RenderLevelStageEvent event, Vec3 camera, int distance, boolean field) {
        long section = SectionPos.asLong(
                Mth.floor(camera.x) >> 4,
                Mth.floor(camera.y) >> 4,
                Mth.floor(camera.z) >> 4);
        // Both buffers are built relative to this one anchor, the origin of the camera's section.
        // The fixed buffer is rebuilt whenever the section changes, so its anchor always matches.
        // For example, camera x = -3.5 floors to -4, shifts to section -1, and gives an anchor of
        // -16.
        anchorX = SectionPos.x(section) << 4;
        anchorY = SectionPos.y(section) << 4;
        anchorZ = SectionPos.z(section) << 4;
        // While fixed volumes are drawn, they set the fade range.
        if (fixedCount == 0) {
            fadeRange = distance;
        }

        List<Light> near = new ArrayList<>();
        ClientLevel level = Minecraft.getInstance().level;
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        if (level != null) {
            SubLevelGlows.collect(level, camera, distance, partialTick, near);
        }
        for (PointLight point : VortexLights.moving()) {
            Light light = point.snapshot();
            // Lights with no intensity are dropped. The range test compares squared distances, so
            // a distance of 64 allows up to 4096.
            if (light.intensity() > 0.0F && light.distanceSqr(camera) <= distance * distance) {
                near.add(light);
            }
        }
        // Kept whole, before the cap.
        movingAll = new ArrayList<>(near);
        int max = VortexConfig.MAX_LIGHTS.get();
        if (near.size() > max) {
            near.sort(Comparator.comparingDouble(light -> light.distanceSqr(camera)));
            near = near.subList(0, max);
        }
        // Lights without a cone go to the field and pixel paths instead of the cube pass.
        // With the light field on, near-omnidirectional lights are spread
        // through the field; beams stay volumes.
        List<Light> spread = new ArrayList<>();
        List<Light> beams = new ArrayList<>();
        for (Light light : near) {
            // The cone is a cosine, so -0.99 or less means a cone that opens to nearly the whole
            // sphere (about 172 degrees from the axis). Without the field even these stay cubes,
            // so no moving light is ever lost.
            if (field && light.cone() <= -0.99F) {
                spread.add(light);
            } else {
                beams.add(light);
            }
        }
        movingLights = beams;
        movingCount = beams.size();
        movingBuffer = upload(movingBuffer, beams);
        return spread;
    }

    /**
     * Rebuilds the vertex buffer with one cube per light, its properties repeated on every vertex.
     * An empty list leaves the buffer as it is.
     */
    private static VertexBuffer upload(VertexBuffer buffer, List<Light> lights) {
        // The old contents stay in the buffer, but fixedCount or movingCount is then zero and draw
        // skips that buffer, so stale cubes are never drawn.
        if (lights.isEmpty()) {
            return buffer;
        }
        if (bytes == null) {
            // Sized for 64 cubes of 24 vertices each.
            bytes = new ByteBufferBuilder(FORMAT.getVertexSize() * 24 * 64);
        }
        BufferBuilder builder = new BufferBuilder(bytes, VertexFormat.Mode.QUADS, FORMAT);
        for (Light light : lights) {
            cube(builder, light);
        }
        if (buffer == null) {
            buffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        }
        buffer.bind();
        buffer.upload(builder.buildOrThrow());
        VertexBuffer.unbind();
        return buffer;
    }

    private static void cube(BufferBuilder builder, Light light) {
        // Section local; the model-view matrix carries the anchor's offset from the camera.
        float x = (float) (light.x() - anchorX);
        float y = (float) (light.y() - anchorY);
        float z = (float) (light.z() - anchorZ);
        // The cube's half-size is the light's radius scaled by the reach tuning, so the volume
        // covers the light's reach on every axis.
        float radius = light.radius() * Tuning.reach();
        // The brightest channel, which the colour is saturated against.
        float top = Math.max(Math.max(light.red(), light.green()), Math.max(light.blue(), 0.001F));
        // Direction and cone cosine as signed 16-bit values.
        int dirX = Math.round(light.dirX() * 32767.0F);
        int dirY = Math.round(light.dirY() * 32767.0F);
        int dirZ = Math.round(light.dirZ() * 32767.0F);
        int cone = Math.round(light.cone() * 32767.0F);
        // The seed is mapped into 0.25..1 and carried in the length of the normal.
        float seed = 0.25F + 0.75F * light.seed();
        for (int[] face : FACES) {
            for (int corner : face) {
                float sx = (corner & 1) == 0 ? -1.0F : 1.0F;
                float sy = (corner & 2) == 0 ? -1.0F : 1.0F;
                float sz = (corner & 4) == 0 ? -1.0F : 1.0F;
                builder.addVertex(x + sx * radius, y + sy * radius, z + sz * radius)
                        .setColor(Tuning.saturate(light.red(), top), Tuning.saturate(light.green(), top),
                                Tuning.saturate(light.blue(), top), Tuning.behavior(light.behavior()) / 255.0F)
                        .setUv(radius, light.intensity())
                        .setUv1(dirX, dirY)
                        .setUv2(dirZ, cone)
                        .setNormal(sx * seed, sy * seed, sz * seed);
            }
        }
    }

    /**
     * The layer for the translucent pass: the translucent target when the transparency chain is on,
     * otherwise the main target against the copied opaque depth at half strength. Null when neither
     * is available.
     */
    private static Layer translucentLayer() {
        Minecraft mc = Minecraft.getInstance();
        RenderTarget main = mc.getMainRenderTarget();
        if (Minecraft.useShaderTransparency()) {
            RenderTarget layer = mc.levelRenderer.getTranslucentTarget();
            // The translucent target takes the full share of the strength here. The copied-depth
            // fallback below takes half.
            return layer == null ? null : new Layer(layer, main.getDepthTextureId(), 1.0F, true);
        }
        return OpaqueDepth.ready() ? new Layer(main, OpaqueDepth.texture(), 0.5F, true) : null;
    }

    private static void draw(RenderLevelStageEvent event, Vec3 camera, Layer layer) {
        RenderTarget scene = layer.scene();
        boolean translucent = layer.translucent();
        prepareTarget(scene);

        Matrix4f view = event.getModelViewMatrix();
        Matrix4f projection = event.getProjectionMatrix();
        // Anchor minus camera, so the cube coordinates stay small in float. For example, an anchor
        // of 1024 with the camera at 1030.25 gives -6.25.
        float offsetX = (float) (anchorX - camera.x);
        float offsetY = (float) (anchorY - camera.y);
        float offsetZ = (float) (anchorZ - camera.z);
        // The anchor maps into camera space here, so everything downstream of this matrix is small.
        Matrix4f modelView = new Matrix4f(view).translate(offsetX, offsetY, offsetZ);

        boolean shadows = ShadowGrid.ready() && VortexConfig.SHADOWS.get();
        boolean hybrid = VortexConfig.LIGHT_STYLE.get() == VortexConfig.LightStyle.HYBRID;
        boolean volumes = VortexConfig.LIGHT_STYLE.get() == VortexConfig.LightStyle.VOLUMES;
        // Haze is drawn on the opaque layer only. HYBRID with the GLOW_FOG halo turns it off.
        boolean haze = !translucent && VortexConfig.HAZE.get()
                && VortexConfig.HALO_STYLE.get() != VortexConfig.HaloStyle.NONE
                && (!hybrid || VortexConfig.HALO_STYLE.get() != VortexConfig.HaloStyle.GLOW_FOG);
        boolean underwater = event.getCamera().getFluidInCamera() == FogType.WATER;
        boolean seaward = seaward(event);
        float strength = layer.share();
        // Example: a translucent layer at 0.5 share in HYBRID gives 0.3. At brightness 100 the
        // shader then receives 0.3.
        if (hybrid) {
            strength *= 0.6f;
        } else if (volumes) {
            strength *= 1.3f;
        }
        shader.setSampler("DepthSampler", scene.getDepthTextureId());
        shader.setSampler("OpaqueDepth", layer.opaqueDepth());
        shader.safeGetUniform("Translucent").set(translucent ? 1.0F : 0.0F);
        shader.safeGetUniform("LightScale").set((float) lightScale());
        shader.safeGetUniform("Jitter").set(jitterX(translucent), jitterY(translucent));
        EntityShadows.bind(shader);
        shader.safeGetUniform("InvProjMat").set(new Matrix4f(projection).invert());
        shader.safeGetUniform("InvViewMat").set(new Matrix4f(view).invert());
        shader.safeGetUniform("ScreenSize").set((float) scene.width, (float) scene.height);
        shader.safeGetUniform("CameraFract").set(
                (float) Mth.frac(camera.x), (float) Mth.frac(camera.y), (float) Mth.frac(camera.z));
        shader.safeGetUniform("AnchorOffset").set(offsetX, offsetY, offsetZ);
        // floorMod keeps the wrap non-negative. For example, x = -1 gives 1023 rather than -1.
        shader.safeGetUniform("WorldWrap").set(
                (float) Math.floorMod(Mth.floor(camera.x), 1024),
                (float) Math.floorMod(Mth.floor(camera.y), 1024),
                (float) Math.floorMod(Mth.floor(camera.z), 1024));
        shader.safeGetUniform("Pixelated").set(VortexConfig.PIXEL_LIGHTING.get() ? 1.0F : 0.0F);
        shader.safeGetUniform("Shadows").set(shadows ? 1.0F : 0.0F);
        shader.safeGetUniform("Haze").set(haze ? 1.0F : 0.0F);
        shader.safeGetUniform("Strength").set(strength * VortexConfig.BRIGHTNESS.get() / 100f);
        shader.safeGetUniform("HaloScale").set(volumes ? 0.6f : 0.35f);
        shader.safeGetUniform("HaloCap").set(volumes ? 4.5f : 2.5f);
        float halo = volumes ? 1.6f : 1.0f;
        shader.safeGetUniform("HaloGain").set(halo * VortexConfig.HALO_STRENGTH.get() / 100f);
        // The fade range is never below 12 blocks, even when the fixed lights kept are very close.
        shader.safeGetUniform("FadeRange").set(Math.max(fadeRange, 12.0F));
        shader.safeGetUniform("Murk").set(underwater ? 1.0F : 0.2F);
        shader.safeGetUniform("WaterTint").set(seaward ? 1.0F : 0.0F);
        shader.safeGetUniform("ShadowGrid").set(SHADOW_UNIT);
        shader.safeGetUniform("GridOffset").set(
                Mth.floor(camera.x) - ShadowGrid.originX(),
                Mth.floor(camera.y) - ShadowGrid.originY(),
                Mth.floor(camera.z) - ShadowGrid.originZ());

        // Bind the shadow grid's 3D texture on its unit, then return to unit 0.
        if (shadows) {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0 + SHADOW_UNIT);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, ShadowGrid.texture());
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        }

        VortexProfiler.begin(VortexProfiler.Pass.LIGHTS);
        RenderSystem.enableBlend();
        // Colour is added, ONE plus ONE. Alpha uses ZERO and ONE, so the destination alpha is kept
        // and the light cubes never change the target's alpha.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        // Additive, so order doesn't matter; no depth test and no depth writes.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableCull();
        // Cull the front faces so the back faces draw, which keeps a cube visible with the camera inside it.
        GL11.glCullFace(GL11.GL_FRONT);

        if (fixedCount > 0) {
            fixedBuffer.bind();
            fixedBuffer.drawWithShader(modelView, projection, shader);
        }
        if (movingCount > 0) {
            movingBuffer.bind();
            movingBuffer.drawWithShader(modelView, projection, shader);
        }
        // Back to what the rest of the frame expects.
        GL11.glCullFace(GL11.GL_BACK);
        VertexBuffer.unbind();
        VortexProfiler.end(VortexProfiler.Pass.LIGHTS);
        // Unbinds the 3D texture from the shadow unit so later passes do not sample it by
        // accident.
        if (shadows) {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0 + SHADOW_UNIT);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        }

        // The field surface only draws when the pixel lights don't.
        boolean fieldSurface = LightField.ready() && !PixelLights.ready();
        // Caustics are drawn for the opaque layer only.
        boolean caustics = !translucent && VortexConfig.WATER_STYLE.get() != VortexConfig.WaterStyle.NONE
                && seaward && ShadowGrid.ready();
        if (PixelLights.ready()) {
            VortexProfiler.begin(VortexProfiler.Pass.SURFACE);
            PixelLights.draw(camera, layer, view, projection);
            VortexProfiler.end(VortexProfiler.Pass.SURFACE);
        }
        if (fieldSurface || caustics) {
            VortexProfiler.begin(VortexProfiler.Pass.SURFACE);
            drawField(event, camera, layer, seaward, fieldSurface);
            VortexProfiler.end(VortexProfiler.Pass.SURFACE);
        }

        VortexProfiler.begin(VortexProfiler.Pass.COMPOSITE);
        // Only the opaque layer accumulates history. The translucent layer composites the raw
        // light target at the light scale.
        if (!translucent && LightHistory.active()) {
            // Accumulate into the history, then composite the result at full scale. Accumulation
            // changes the bound target, so the scene is bound for writing again.
            int history = LightHistory.accumulate(scene, target.getColorTextureId(), camera, view, projection);
            scene.bindWrite(true);
            composite(scene, projection, true, history, 1);
        } else {
            scene.bindWrite(true);
            // The world flag is false for the translucent layer, so bloom only ever applies to the
            // opaque composite.
            composite(scene, projection, !translucent, target.getColorTextureId(), lightScale());
        }
        VortexProfiler.end(VortexProfiler.Pass.COMPOSITE);

        // Hand the frame buffer back in a sane state rather than with depth still switched off.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        // Restores depth writes, the depth test and the default blend that the light pass turned
        // off.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /** All moving lights in range, without the cap. */
    public static List<Light> shaftCandidates() {
        // This list is replaced each frame, not changed in place, so a caller keeps the frame it
        // was given.
        return movingAll;
    }

    /** Nearby glows plus this frame's moving lights, as shaft candidates. */
    public static List<Light> shaftCandidates(Vec3 camera) {
        long section = SectionPos.asLong(
                Mth.floor(camera.x) >> 4, Mth.floor(camera.y) >> 4, Mth.floor(camera.z) >> 4);
        int version = LightIndex.glowVersion();
        if (section != glowSection || version != glowSeen) {
            // Shaft glows always use a fixed 32-block radius, independent of the light distance.
            nearGlows = LightIndex.near(camera, 32);
            glowSection = section;
            glowSeen = version;
        }

        List<Light> all = new ArrayList<>(nearGlows);
        all.addAll(movingAll);
        return all;
    }

    /**
     * Draws the full-screen surface pass for the light field and the underwater caustics. Skipped
     * when the surface shader or the level is missing.
     */
    private static void drawField(RenderLevelStageEvent event, Vec3 camera, Layer layer, boolean underwater, boolean light) {
        RenderTarget scene = layer.scene();
        boolean translucent = layer.translucent();
        ShaderInstance surface = LightField.surface();
        ClientLevel level = Minecraft.getInstance().level;
        if (surface == null || level == null) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        Sunlight sun = Sunlight.of(level, partialTick, camera);
        boolean rays = VortexConfig.WATER_STYLE.get() != VortexConfig.WaterStyle.NONE;
        surface.setSampler("DepthSampler", scene.getDepthTextureId());
        surface.setSampler("OpaqueDepth", layer.opaqueDepth());
        surface.setSampler("Heights", ShadowGrid.heights());
        surface.safeGetUniform("Translucent").set(translucent ? 1.0F : 0.0F);
        surface.safeGetUniform("LightScale").set((float) lightScale());
        surface.safeGetUniform("Jitter").set(jitterX(translucent), jitterY(translucent));
        surface.safeGetUniform("InvProjMat").set(new Matrix4f(event.getProjectionMatrix()).invert());
        surface.safeGetUniform("InvViewMat").set(new Matrix4f(event.getModelViewMatrix()).invert());
        surface.safeGetUniform("CameraFract").set(
                (float) Mth.frac(camera.x), (float) Mth.frac(camera.y), (float) Mth.frac(camera.z));
        surface.safeGetUniform("WorldWrap").set(
                (float) Math.floorMod(Mth.floor(camera.x), 1024),
                (float) Math.floorMod(Mth.floor(camera.y), 1024),
                (float) Math.floorMod(Mth.floor(camera.z), 1024));
        surface.safeGetUniform("Pixelated").set(VortexConfig.PIXEL_LIGHTING.get() ? 1.0F : 0.0F);
        surface.safeGetUniform("Murk").set(underwater ? 1.0F : 0.2F);
        // Caustics need the water style, the opaque layer and some sunlight.
        float caustics = rays && !translucent && sun.strength() > 0.0F ? 0.55F : 0.0F;
        surface.safeGetUniform("Caustics").set(caustics * VortexConfig.SUNLIGHT.get() / 100.0F);
        surface.safeGetUniform("SunDir").set(sun.x(), sun.y(), 0.0F);
        surface.safeGetUniform("SunColor").set(sun.red(), sun.green(), sun.blue());
        surface.safeGetUniform("SurfaceY").set((float) (sun.surface() - camera.y));
        boolean hybrid = VortexConfig.LIGHT_STYLE.get() == VortexConfig.LightStyle.HYBRID;
        // Example: HYBRID on the half-share layer gives 0.15 before the brightness percentage.
        float gain = (hybrid ? 0.3f : 0.5f) * layer.share();
        surface.safeGetUniform("Gain").set(gain * VortexConfig.BRIGHTNESS.get() / 100.0F);
        surface.safeGetUniform("FieldLight").set(light ? 1.0F : 0.0F);
        surface.safeGetUniform("GridOffset").set(
                Mth.floor(camera.x) - ShadowGrid.originX(),
                Mth.floor(camera.y) - ShadowGrid.originY(),
                Mth.floor(camera.z) - ShadowGrid.originZ());
        if (light) {
            LightField.setGrid(surface, camera.x, camera.y, camera.z);
        }
        LightField.bind(SHADOW_UNIT, ShadowGrid.texture());
        // The field texture is only bound when the field lights the surface.
        LightField.bind(LightField.UNIT, light ? LightField.texture() : 0);
        // Culling is off so the full-screen quad draws whatever its winding.
        RenderSystem.disableCull();
        RenderSystem.setShader(() -> surface);
        BufferUploader.drawWithShader(screenQuad());
        RenderSystem.enableCull();
        LightField.bind(SHADOW_UNIT, 0);
        LightField.bind(LightField.UNIT, 0);
    }

    /**
     * Composites the light texture onto the scene: first multiplied by the scene colour, then added
     * on top at reduced strength together with the bloom, if enabled.
     */
    private static void composite(RenderTarget scene, Matrix4f projection, boolean world, int light, int scale) {
        boolean blooming = world && VortexConfig.BLOOM.get() && VortexConfig.BLOOM_STRENGTH.get() > 0;
        // The filters are set on the light texture itself, which is then unbound before the
        // composite shader samples it.
        GlStateManager._bindTexture(light);
        if (blooming) {
            // Build the light target's mip chain for bloom to sample.
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 5);
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
        }
        // Mipmapped filtering only when the bloom reads the mip chain.
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
                blooming ? GL11.GL_LINEAR_MIPMAP_LINEAR : GL11.GL_LINEAR);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GlStateManager._bindTexture(0);
        // The composite ignores depth, so it covers every pixel of the scene.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();

        composite.setSampler("LightSampler", light);
        composite.setSampler("DepthSampler", scene.getDepthTextureId());
        composite.safeGetUniform("InvProjMat").set(new Matrix4f(projection).invert());
        composite.safeGetUniform("LightScale").set((float) scale);
        RenderSystem.setShader(() -> composite);

        // Multiplied by the scene colour.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.DST_COLOR, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        composite.safeGetUniform("Strength").set(1.0F);
        composite.safeGetUniform("Bloom").set(0.0F);
        BufferUploader.drawWithShader(screenQuad());

        // Straight additive on top, with the bloom.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        composite.safeGetUniform("Strength").set(0.28F);
        boolean volumes = VortexConfig.LIGHT_STYLE.get()
                == VortexConfig.LightStyle.VOLUMES;
        // Example: VOLUMES at 50% bloom strength gives 0.4. The other styles at 100% give 0.5.
        float bloom = volumes ? 0.8f : 0.5f;
        bloom *= VortexConfig.BLOOM_STRENGTH.get() / 100f;
        composite.safeGetUniform("Bloom").set(blooming ? bloom : 0.0F);
        BufferUploader.drawWithShader(screenQuad());
    }

    private static MeshData screenQuad() {
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        // The corners span -1..1 on both axes.
        builder.addVertex(-1, -1, 0);
        builder.addVertex(1, -1, 0);
        builder.addVertex(1, 1, 0);
        builder.addVertex(-1, 1, 0);
        return builder.buildOrThrow();
    }

    /** True when the camera is in water or the submarine fog applies. */
    private static boolean seaward(RenderLevelStageEvent event) {
        return event.getCamera().getFluidInCamera() == FogType.WATER
                || SubmarineFogHandler.shouldFog();
    }

    /** Downscale factor of the light target: two to the power of the resolution setting's ordinal. */
    static int lightScale() {
        // An ordinal of 0 gives 1, 1 gives 2, and 2 gives 4.
        return 1 << VortexConfig.LIGHT_RESOLUTION.get().ordinal();
    }

    /** This frame's sub-texel jitter; none for the translucent layer. */
    static float jitterX(boolean translucent) {
        return translucent ? 0.0F : LightHistory.jitterX();
    }

    static float jitterY(boolean translucent) {
        return translucent ? 0.0F : LightHistory.jitterY();
    }

    /** Sizes the light target to the configured fraction of the frame buffer and empties it. */
    private static void prepareTarget(RenderTarget scene) {
        // Example: a 1920 x 1080 scene at scale 2 gives 960 x 540. Math.max keeps each side at
        // least 1.
        int width = Math.max(1, scene.width / lightScale());
        int height = Math.max(1, scene.height / lightScale());
        if (target == null) {
            // The target has no depth buffer. The shaders read depth from the scene's textures
            // instead.
            target = new TextureTarget(width, height, false, Minecraft.ON_OSX);
            // Clear to transparent black.
            target.setClearColor(0, 0, 0, 0);
        }
        if (target.width != width || target.height != height) {
            target.resize(width, height, Minecraft.ON_OSX);
        }
        // Cleared on every draw, so the translucent pass starts from an empty light target rather
        // than the opaque pass's lights.
        target.clear(Minecraft.ON_OSX);
        target.bindWrite(true);
    }

}
