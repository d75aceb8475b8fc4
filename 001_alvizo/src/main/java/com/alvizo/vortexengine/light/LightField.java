/*
 * Keeps a light volume on the GPU as two RGBA16F 3D textures, SIZE texels on each side. Each step
 * reads one texture, draws the propagation shader into every slice of the other within the active
 * region, then swaps which one is current. A step takes occlusion and emission from ShadowGrid's
 * textures and tracks ShadowGrid's origin, so a move between steps is passed to the shader as a
 * Shift rather than causing a clear. A mode change or forget() clears both textures on the next
 * step. Lit shaders sample texture() on unit UNIT and get the grid placement from setGrid, which
 * uses the origin and mode recorded by the last step.
 */
package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * The propagated light volume: a pair of 3D float textures ping-ponged, one propagation step per
 * frame, drawn one slice at a time. When the shadow grid's origin moves, the step is told the
 * shift so the previous field can be carried over.
 */
public class LightField {

    /**
     * Texture unit that holds the current field during a step; setGrid hands it to lit shaders as
     * the Field sampler.
     */
    public static final int UNIT = 8;
    /**
     * Texture unit that holds ShadowGrid's emission texture during a step.
     */
    static final int EMISSION_UNIT = 9;
    /**
     * Edge length in texels of the cubic field, which is also the number of layers cleared in each
     * texture.
     */
    private static final int SIZE = 128;

    private static ShaderInstance propagate;
    private static ShaderInstance surface;
    private static VertexBuffer quad;

    private static final int[] textures = new int[2];
    private static int framebuffer;
    /**
     * Index into textures of the latest field. A step reads textures[current], writes textures[1 -
     * current] and then flips this index.
     */
    private static int current;

    /**
     * ShadowGrid's origin as of the last step, used to derive the next step's shift and by
     * setGrid.
     */
    private static int originX, originY, originZ;
    /**
     * Starts at -1 so that the first step in any other mode counts as a mode change.
     */
    private static int mode = -1;
    private static boolean ready;

    /**
     * The region that needs stepping, in texel space of the current origin, and the region left
     * behind by the last origin move, which is stepped for a couple more frames.
     */
    private static Box box;
    private static Box stale;
    /**
     * Number of steps that still include stale in the drawn region. It is set to 2 on an origin
     * move and counted down after each draw.
     */
    private static int staleFrames;

    /**
     * If building the first shader throws, the second is never registered. With either shader
     * null, step does nothing.
     */
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_propagate"),
                    DefaultVertexFormat.POSITION), loaded -> propagate = loaded);
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_field"),
                    DefaultVertexFormat.POSITION), loaded -> surface = loaded);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex light field shaders", e);
        }
    }

    /** True once a step has run since the field was last invalidated. */
    public static boolean ready() {
        // This is false while ShadowGrid has no field, even if a step ran earlier.
        return ready && ShadowGrid.hasField();
    }

    /** The texture holding the most recent field. */
    public static int texture() {
        return textures[current];
    }

    static ShaderInstance surface() {
        return surface;
    }

    static VertexBuffer quad() {
        // Built on first use and kept afterwards: one clip-space quad covering the viewport, drawn
        // once for each slice.
        if (quad == null) {
            BufferBuilder builder = Tesselator.getInstance()
                    .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
            builder.addVertex(-1, -1, 0);
            builder.addVertex(1, -1, 0);
            builder.addVertex(1, 1, 0);
            builder.addVertex(-1, 1, 0);
            quad = new VertexBuffer(VertexBuffer.Usage.STATIC);
            quad.bind();
            quad.upload(builder.buildOrThrow());
            VertexBuffer.unbind();
        }
        return quad;
    }

    /** Invalidates the field, so the next step starts from a cleared volume. */
    static void forget() {
        // This only drops the flag. The textures are zeroed at the start of the next step.
        ready = false;
    }

    /** Runs one propagation step in the given mode. */
    static void step(int wanted) {
        // Without both shaders or a shadow field nothing is drawn and the field counts as invalid,
        // so the next step that succeeds starts from a clear.
        if (propagate == null || surface == null || !ShadowGrid.hasField()) {
            ready = false;
            return;
        }
        if (framebuffer == 0) {
            create();
        }

        boolean reset = !ready || wanted != mode;
        // A reset zeroes both textures so that data from a previous mode or an older field cannot
        // carry into the new one.
        if (reset) {
            clear();
        }

        // The shift is how far ShadowGrid's origin moved since the last step. For example, an
        // origin x going from 100 to 103 gives shiftX 3. A reset has no earlier field to carry
        // over, so its shift is zero.
        int shiftX = reset ? 0 : ShadowGrid.originX() - originX;
        int shiftY = reset ? 0 : ShadowGrid.originY() - originY;
        int shiftZ = reset ? 0 : ShadowGrid.originZ() - originZ;

        /* On an origin move, the old box is kept as stale for two more steps and the box itself
         * is carried into the new origin's texel space. */
        if (reset) {
            box = null;
            stale = null;
            staleFrames = 0;
        } else if ((shiftX | shiftY | shiftZ) != 0 && box != null) {
            stale = Box.union(stale, box);
            staleFrames = 2;
            box = box.moved(-shiftX, -shiftY, -shiftZ, SIZE);
        }

        // Between resets the box collects every lit box seen, so the stepped region never shrinks
        // until a reset.
        box = Box.union(box, ShadowGrid.litBox());
        // While stale frames remain, the drawn region also covers the area left behind by the last
        // move.
        Box region = staleFrames > 0 ? Box.union(box, stale) : box;
        // These are recorded before drawing so that setGrid and the next step's shift see this
        // step's origin and mode.
        mode = wanted;
        originX = ShadowGrid.originX();
        originY = ShadowGrid.originY();
        originZ = ShadowGrid.originZ();

        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        // The viewport limits each draw to the region's x/y extent, and the slice loop below
        // limits z. With a null region the viewport is left as it is and no slice is drawn.
        if (region != null) {
            GlStateManager._viewport(region.minX(), region.minY(), region.maxX() - region.minX(),
                    region.maxY() - region.minY());
        }

        // Reads come from textures[current] and the ShadowGrid textures on fixed units, while
        // writes go to the other field texture.
        bind(LightVolumes.SHADOW_UNIT, ShadowGrid.texture());
        bind(UNIT, textures[current]);
        bind(EMISSION_UNIT, ShadowGrid.emission());

        propagate.safeGetUniform("Shift").set(shiftX, shiftY, shiftZ);
        propagate.safeGetUniform("Mode").set((float) wanted);
        propagate.safeGetUniform("GameTime").set(RenderSystem.getShaderGameTime());
        // Origins are reduced mod 1024 into 0..1023 before being converted to floats. For example,
        // an origin x of -5 is sent as 1019.
        propagate.safeGetUniform("OriginWrap").set(
                (float) Math.floorMod(originX, 1024),
                (float) Math.floorMod(originY, 1024),
                (float) Math.floorMod(originZ, 1024));
        propagate.apply();

        // Slice is set with a raw GL call after apply(), once for each layer, and tells the shader
        // which z layer of the target it is writing.
        int slice = Uniform.glGetUniformLocation(propagate.getId(), "Slice");
        int target = textures[1 - current];
        VertexBuffer buffer = quad();
        buffer.bind();
        if (region != null) {
            for (int z = region.minZ(); z < region.maxZ(); z++) {
                // Each layer of the target is attached in turn, because the colour attachment here
                // is a single layer of the 3D texture.
                GL30.glFramebufferTextureLayer(GL30.GL_FRAMEBUFFER,
                        GL30.GL_COLOR_ATTACHMENT0, target, 0, z);
                GL20.glUniform1i(slice, z);
                buffer.draw();
            }
        }
        // The count goes down only after drawing, so a move's stale region is drawn on exactly two
        // steps, unless another move sets the count back to 2.
        if (staleFrames > 0 && --staleFrames == 0) {
            stale = null;
        }
        VertexBuffer.unbind();
        propagate.clear();

        bind(LightVolumes.SHADOW_UNIT, 0);
        bind(UNIT, 0);
        bind(EMISSION_UNIT, 0);

        // The newly written texture becomes current. The flip and the ready flag happen even when
        // no slice was drawn.
        current = 1 - current;
        ready = true;

        // Rebinds the main render target and restores the depth state that the step turned off.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    /** Binds a 3D texture to the given unit, then switches back to unit 0. */
    public static void bind(int unit, int texture) {
        // Switching back to unit 0 afterwards means later texture binds through RenderSystem go to
        // unit 0, not to this unit.
        RenderSystem.activeTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, texture);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
    }

    /** The per-frame uniforms a lit shader needs: the grid's placement, and the field's. */
    public static void setGrid(ShaderInstance shader, double cameraX, double cameraY, double cameraZ) {
        shader.safeGetUniform("ShadowGrid").set(LightVolumes.SHADOW_UNIT);
        shader.safeGetUniform("Field").set(UNIT);
        // Before any step has run, this passes -1.
        shader.safeGetUniform("FieldMode").set((float) mode);

        // The offset from the grid origin to the camera's block. For example, a camera x of 130.7
        // with an origin of 64 gives 66.
        shader.safeGetUniform("GridOffset").set(
                Mth.floor(cameraX) - originX,
                Mth.floor(cameraY) - originY,
                Mth.floor(cameraZ) - originZ);
    }

    private static void create() {
        for (int i = 0; i < 2; i++) {
            // Both textures get RGBA16F storage of SIZE cubed with no initial data, linear
            // filtering and edge clamping on all three axes.
            textures[i] = GL11.glGenTextures();
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, textures[i]);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL12.GL_CLAMP_TO_EDGE);
            GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL30.GL_RGBA16F, SIZE, SIZE, SIZE,
                    0, GL11.GL_RGBA, GL11.GL_FLOAT, (ByteBuffer) null);
        }
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
        // The framebuffer gets no attachment here; step and clear attach one texture layer at a
        // time.
        framebuffer = GlStateManager.glGenFramebuffers();
    }

    private static void clear() {
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GlStateManager._clearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Every layer of both textures is attached and cleared to zero, which takes SIZE times two
        // clear calls, and the main target is rebound afterwards.
        for (int texture : textures) {
            for (int z = 0; z < SIZE; z++) {
                GL30.glFramebufferTextureLayer(GL30.GL_FRAMEBUFFER,
                        GL30.GL_COLOR_ATTACHMENT0, texture, 0, z);
                GlStateManager._clear(GL11.GL_COLOR_BUFFER_BIT, Minecraft.ON_OSX);
            }
        }
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
    }
}
