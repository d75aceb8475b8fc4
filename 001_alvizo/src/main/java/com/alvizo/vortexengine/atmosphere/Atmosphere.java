/*
 * Draws glow fog, sun shafts, mist, motes and light beams over the level once translucent blocks
 * are done. It gathers sun and config state, packs up to eight mist volumes and four beams into
 * small float textures and renders a full-screen quad with the atmosphere shader into a half-size
 * target. That target is then blended onto the main framebuffer with the blit shader. Both shaders
 * must be registered through onRegisterShaders before onRenderStage draws anything. GL textures,
 * float buffers and the half-size target sit in static fields, are created on first use and are
 * reused every frame.
 */
package com.alvizo.vortexengine.atmosphere;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.client.VeilUploadGuard;
import com.alvizo.vortexengine.VortexConfig;
import com.alvizo.vortexengine.VortexProfiler;
import com.alvizo.vortexengine.light.Light;
import com.alvizo.vortexengine.light.LightField;
import com.alvizo.vortexengine.light.LightVolumes;
import com.alvizo.vortexengine.light.ShadowGrid;
import com.alvizo.vortexengine.light.VortexLights;
import com.alvizo.vortexengine.mist.MistField;
import com.alvizo.vortexengine.mist.MistVolume;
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

public class Atmosphere {
    /**
     * Caps the mist volumes sent per frame and sets the width in texels of the mist texture.
     */
    private static final int VOLUMES = 8;
    /**
     * Caps the light beams kept per frame and sets the width in texels of the beam texture.
     */
    private static final int BEAMS   = 4;

    private static ShaderInstance shader;
    private static ShaderInstance blit;
    private static TextureTarget target;
    private static FloatBuffer mistData;
    private static FloatBuffer beamData;
    /**
     * Zero means the texture has not been generated yet; uploadMist creates it on its first call.
     */
    private static int mistTexture;
    /**
     * Zero means the texture has not been generated yet; uploadBeams creates it on its first call.
     */
    private static int beamTexture;

    /**
     * Both shaders are built inside one try, so an IOException from the first also skips the
     * second. The failing field stays null, and onRenderStage then returns early on every frame.
     */
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_atmosphere"),
                            DefaultVertexFormat.POSITION),
                    shaderInstance -> shader = shaderInstance);
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_blit"),
                            DefaultVertexFormat.POSITION),
                    shaderInstance -> blit = shaderInstance);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex atmosphere shaders", e);
        }
    }

    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        ClientLevel level = Minecraft.getInstance().level;
        // The shader fields stay null until the registration callbacks have run.
        if (level == null || shader == null || blit == null) return;

        if (!VortexLights.usable() || !ShadowGrid.ready()) return;

        Vec3 eye = event.getCamera().getPosition();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        boolean underwater = event.getCamera().getFluidInCamera() == FogType.WATER;
        Sunlight sunlight = Sunlight.of(level, partialTick, eye);

        boolean lightField = LightField.ready();
        boolean glowFog = lightField
                && VortexConfig.HAZE.get()
                && VortexConfig.HALO_STYLE.get() == VortexConfig.HaloStyle.GLOW_FOG;
        // Pixel mode drives the glow harder.
        boolean pixelGlow = VortexConfig.lightStyle() == VortexConfig.LightStyle.PIXEL;
        // Worked example: underwater, pixel style, HALO_STRENGTH 100 gives 0.05 * 1.6 * 100 / 100
        // = 0.08; above water in the other style at 50 gives 0.0125 * 1 * 50 / 100 = 0.00625.
        float glowFogStrength = glowFog
                ? (underwater ? 0.05F : 0.0125F)
                        * (pixelGlow ? 1.6F : 1.0F)
                        * VortexConfig.HALO_STRENGTH.get() / 100F
                : 0F;

        VortexConfig.WaterStyle waterStyle = VortexConfig.WATER_STYLE.get();
        float shafts = waterStyle != VortexConfig.WaterStyle.NONE && underwater && sunlight.strength() > 0F
                ? 0.035F : 0F;
        // Scales by the SUNLIGHT percentage, so 50 turns 0.035 into 0.0175.
        shafts *= VortexConfig.SUNLIGHT.get() / 100F;
        int beams = waterStyle == VortexConfig.WaterStyle.ALL_RAYS && underwater ? uploadBeams(event, eye) : 0;
        int mistVolumes = MistField.voxel() ? uploadMist(level, eye) : 0;
        // Motes only show underwater, and not while the camera sits in falling water.
        FluidState cameraFluid = level.getFluidState(BlockPos.containing(eye));
        // hasProperty is checked first because getValue throws when a state lacks the property.
        boolean inFallingWater = !cameraFluid.isSource()
                && cameraFluid.hasProperty(FlowingFluid.FALLING)
                && cameraFluid.getValue(FlowingFluid.FALLING);
        // The style's ordinal is sent as the mote mode, so the first constant (ordinal 0) counts
        // as no motes in the early-return test below.
        int motes = underwater && !inFallingWater
                ? VortexConfig.MOTES_STYLE.get().ordinal() : 0;
        // Skips all drawing when nothing is visible. The beam and mist uploads above have already
        // run by this point.
        if (glowFogStrength <= 0F && shafts <= 0F && mistVolumes == 0 && motes == 0 && beams == 0) return;
        VortexProfiler.count(VortexProfiler.Counter.MIST_VOLUMES, mistVolumes);

        VortexProfiler.begin(VortexProfiler.Pass.ATMOSPHERE);
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        prepareTarget(main);

        shader.setSampler("DepthSampler", main.getDepthTextureId());
        shader.setSampler("Heights", ShadowGrid.heights());
        shader.setSampler("MistData", mistTexture);
        shader.setSampler("BeamData", beamTexture);
        // The matrix is copied before invert so the event's own projection and model-view matrices
        // are not modified.
        shader.safeGetUniform("InvProjMat").set(new Matrix4f(event.getProjectionMatrix()).invert());
        shader.safeGetUniform("InvViewMat").set(new Matrix4f(event.getModelViewMatrix()).invert());
        shader.safeGetUniform("TargetSize").set(target.width, target.height);
        // Mth.frac subtracts the floor, so an eye x of -3.2 gives 0.8.
        shader.safeGetUniform("CameraFract").set((float) Mth.frac(eye.x), (float) Mth.frac(eye.y), (float) Mth.frac(eye.z));
        // floorMod keeps the block coordinate in 0..1023 even for negative positions, so an eye x
        // of -3.2 floors to -4 and becomes 1020.
        shader.safeGetUniform("WorldWrap").set(
                (float) Math.floorMod(Mth.floor(eye.x), 1024),
                (float) Math.floorMod(Mth.floor(eye.y), 1024),
                (float) Math.floorMod(Mth.floor(eye.z), 1024));
        shader.safeGetUniform("GlowFog").set(glowFogStrength);
        shader.safeGetUniform("Shafts").set(shafts);
        shader.safeGetUniform("SunDir").set(sunlight.x(), sunlight.y(), 0F);
        shader.safeGetUniform("SunColor").set(sunlight.red(), sunlight.green(), sunlight.blue());
        // Sent relative to the eye, so a surface at 63.9 seen from y 60.5 gives 3.4.
        shader.safeGetUniform("SurfaceY").set((float) (sunlight.surface() - eye.y));
        shader.safeGetUniform("BeamCount").set(beams);
        shader.safeGetUniform("MistCount").set(mistVolumes);
        shader.safeGetUniform("MistScatter").set(underwater ? 0.5F : 0.15F);
        shader.safeGetUniform("Motes").set((float) motes);
        shader.safeGetUniform("Blocky").set(pixelGlow ? 1F : 0F);
        shader.safeGetUniform("MoteDensity").set(underwater ? 1F : 0.25F);
        // The shadow grid sits on texture unit 6, the light field on unit 8.
        shader.safeGetUniform("FieldReady").set(lightField ? 1f : 0f);
        shader.safeGetUniform("ShadowGrid").set(LightVolumes.SHADOW_UNIT);
        // The eye's block position relative to the shadow grid's origin, in whole blocks.
        shader.safeGetUniform("GridOffset").set(
                Mth.floor(eye.x) - ShadowGrid.originX(),
                Mth.floor(eye.y) - ShadowGrid.originY(),
                Mth.floor(eye.z) - ShadowGrid.originZ());
        if (lightField) LightField.setGrid(shader, eye.x, eye.y, eye.z);
        LightField.bind(LightVolumes.SHADOW_UNIT, ShadowGrid.texture());
        LightField.bind(LightField.UNIT, lightField ? LightField.texture() : 0);

        // Depth testing is off so the full-screen quad covers every pixel, and the depth mask is
        // off so the depth buffer is left untouched. Both are restored after the blit.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(() -> shader);
        BufferUploader.drawWithShader(screenQuad());
        // The units are cleared right after the draw so later passes do not see these textures
        // still bound.
        LightField.bind(LightVolumes.SHADOW_UNIT, 0);
        LightField.bind(LightField.UNIT, 0);

        // Switches drawing back from the half-size target to the main framebuffer, with its
        // viewport.
        main.bindWrite(true);
        blit.setSampler("AtmosphereSampler", target.getColorTextureId());
        RenderSystem.enableBlend();
        // The colour factors add the blit output's rgb and scale the existing scene by its alpha,
        // while the alpha factors keep the destination alpha. The target is cleared to black with
        // alpha 1, so a blit output of (0,0,0,1) leaves a pixel unchanged.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.SRC_ALPHA,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(() -> blit);
        BufferUploader.drawWithShader(screenQuad());

        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        VortexProfiler.end(VortexProfiler.Pass.ATMOSPHERE);
    }

    // One texel column per beam: screen anchor, distance and radius in the first row,
    // scaled colour in the second.
    private static int uploadBeams(RenderLevelStageEvent event, Vec3 eye) {
        // Projection times model-view applies the view first. Light positions are taken relative
        // to the eye before this transform.
        Matrix4f worldToClip = new Matrix4f(event.getProjectionMatrix()).mul(event.getModelViewMatrix());
        Vector4f clip = new Vector4f();
        Light[] chosen = new Light[BEAMS];
        float[] chosenScores = new float[BEAMS];
        float[] anchors = new float[BEAMS * 4];
        for (Light light : LightVolumes.shaftCandidates()) {
            // Only lights whose cone() is at or below -0.99 and whose intensity is positive can
            // cast a beam.
            if (light.cone() > -0.99F || light.intensity() <= 0F) continue;
            float lx = (float) (light.x() - eye.x);
            float ly = (float) (light.y() - eye.y);
            float lz = (float) (light.z() - eye.z);
            float distance = Mth.sqrt(lx * lx + ly * ly + lz * lz);
            if (distance < 0.5F || distance > 32F) continue;
            clip.set(lx, ly, lz, 1F);
            worldToClip.transform(clip);
            if (clip.w < 0.1F) continue; // behind the camera
            // Maps normalized device coordinates from -1..1 to 0..1. The check below still keeps
            // anchors up to 30% past each screen edge.
            float u = clip.x / clip.w * 0.5F + 0.5F;
            float v = clip.y / clip.w * 0.5F + 0.5F;
            if (u < -0.3F || u > 1.3F || v < -0.3F || v > 1.3F) continue;
            // Example: intensity 2, radius 4, distance 8 scores 2 * min(1, 0.5) * (1 - 0.25) =
            // 0.75. Because distance is at most 32, the distance factor never goes below zero.
            float score = light.intensity() * Math.min(1F, light.radius() / 8F) * (1F - distance / 32F);
            // Keeps the chosen list sorted by descending score. A new light takes the first empty
            // slot or the first slot it strictly beats, and the later entries shift down one
            // place, dropping the last. An equal score never displaces an existing beam.
            for (int i = 0; i < BEAMS; i++) {
                if (chosen[i] != null && score <= chosenScores[i]) continue;
                for (int j = BEAMS - 1; j > i; j--) {
                    chosen[j] = chosen[j - 1];
                    chosenScores[j] = chosenScores[j - 1];
                    System.arraycopy(anchors, (j - 1) * 4, anchors, j * 4, 4);
                }
                chosen[i] = light;
                chosenScores[i] = score;
                anchors[i * 4 + 0] = u;
                anchors[i * 4 + 1] = v;
                anchors[i * 4 + 2] = distance;
                anchors[i * 4 + 3] = light.radius();
                break;
            }
        }
        // The buffer holds 32 floats: the four anchor texels first, which form row one, then four
        // colour texels.
        if (beamData == null) beamData = MemoryUtil.memAllocFloat(BEAMS * 8);
        beamData.clear();
        beamData.put(anchors);
        int count = 0;
        for (int i = 0; i < BEAMS; i++) {
            Light light = chosen[i];
            if (light == null) {
                beamData.put(0F).put(0F).put(0F).put(0F);
                continue;
            }
            // Colours are normalized by their largest channel, with a floor of 0.001 to avoid
            // dividing by zero. Red 1, green 0.5, blue 0.25 with score 0.75 gives radiance 0.2625
            // and a colour of (0.2625, 0.13125, 0.065625).
            float max = Math.max(Math.max(light.red(), light.green()), Math.max(light.blue(), 0.001F));
            float radiance = chosenScores[i] * 0.35F;
            beamData.put(light.red() / max * radiance).put(light.green() / max * radiance)
                    .put(light.blue() / max * radiance).put(0F);
            count++;
        }
        beamData.flip();
        VeilUploadGuard.reset();
        // Storage is allocated once with no data, and each later frame only rewrites it with
        // glTexSubImage2D. Nearest filtering stops neighbouring beams' texels from blending
        // together.
        if (beamTexture == 0) {
            beamTexture = GlStateManager._genTexture();
            GlStateManager._bindTexture(beamTexture);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, BEAMS, 2, 0, GL11.GL_RGBA, GL11.GL_FLOAT, (FloatBuffer) null);
        } else {
            GlStateManager._bindTexture(beamTexture);
        }
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, BEAMS, 2, GL11.GL_RGBA, GL11.GL_FLOAT, beamData);
        GlStateManager._bindTexture(0);
        return count;
    }

    // One texel column per volume: offset from the eye and radius in the first row,
    // lit colour and density in the second.
    private static int uploadMist(ClientLevel level, Vec3 eye) {
        // Allocated once on first use and refilled every frame. Slots left unused keep the zeros
        // of the fresh arrays.
        if (mistData == null) mistData = MemoryUtil.memAllocFloat(VOLUMES * 8);
        mistData.clear();
        float[] geometry = new float[VOLUMES * 4];
        float[] straight = new float[VOLUMES * 4];
        int uploaded = 0;
        for (MistVolume volume : MistField.volumes()) {
            // Volumes are culled by the distance from the eye to their centre. With radius 4 the
            // reach is 52, compared against a squared distance of 2704.
            double reach = 48 + volume.radius;
            // Once eight volumes are stored, the remaining ones are skipped.
            if (uploaded == VOLUMES || eye.distanceToSqr(volume.x, volume.y, volume.z) > reach * reach) continue;
            // Light each volume with the air above it.
            float light = Math.max(0.2F, LightTexture.getBrightness(
                    level.dimensionType(),
                    level.getMaxLocalRawBrightness(BlockPos.containing(volume.x, volume.y + 1.0, volume.z))));
            int texel = uploaded * 4;
            geometry[texel] = (float) (volume.x - eye.x);
            geometry[texel + 1] = (float) (volume.y - eye.y);
            geometry[texel + 2] = (float) (volume.z - eye.z);
            geometry[texel + 3] = volume.radius;
            straight[texel] = volume.red * light;
            straight[texel + 1] = volume.green * light;
            straight[texel + 2] = volume.blue * light;
            straight[texel + 3] = volume.density;
            uploaded++;
        }
        mistData.put(geometry).put(straight).flip();
        VeilUploadGuard.reset();
        if (mistTexture == 0) {
            mistTexture = GlStateManager._genTexture();
            GlStateManager._bindTexture(mistTexture);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, VOLUMES, 2, 0, GL11.GL_RGBA, GL11.GL_FLOAT, (FloatBuffer) null);
        } else {
            GlStateManager._bindTexture(mistTexture);
        }
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, VOLUMES, 2, GL11.GL_RGBA, GL11.GL_FLOAT, mistData);
        GlStateManager._bindTexture(0);
        return uploaded;
    }

    private static void prepareTarget(RenderTarget main) {
        // Renders at half resolution, so 1920x1080 becomes 960x540. Math.max keeps at least 1x1
        // when a dimension is 1.
        int width = Math.max(1, main.width / 2);
        int height = Math.max(1, main.height / 2);
        if (target == null) {
            target = new TextureTarget(width, height, false, Minecraft.ON_OSX);
            target.setClearColor(0F, 0F, 0F, 1F);
            target.setFilterMode(GL11.GL_LINEAR);
        }
        if (target.width != width || target.height != height) {
            target.resize(width, height, Minecraft.ON_OSX);
            // Linear filtering is reapplied after a resize, so the half-size image stays smoothed
            // when the blit samples it.
            target.setFilterMode(GL11.GL_LINEAR);
        }
        // Cleared every frame to the black, alpha-1 clear colour, so stale atmosphere from the
        // last frame never shows.
        target.clear(Minecraft.ON_OSX);
        target.bindWrite(true);
    }

    /**
     * Builds a fresh quad with corners at the clip-space extremes on each call. drawWithShader
     * consumes it, so each draw needs a new one.
     */
    private static MeshData screenQuad() {
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        buffer.addVertex(-1F, -1F, 0F);
        buffer.addVertex(1F, -1F, 0F);
        buffer.addVertex(1F, 1F, 0F);
        buffer.addVertex(-1F, 1F, 0F);
        return buffer.buildOrThrow();
    }
}
