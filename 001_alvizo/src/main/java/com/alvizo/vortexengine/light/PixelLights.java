/*
 * Lights every pixel on screen in one full-screen pass and prepares the GPU data that pass reads.
 * `build` joins the cached static emitters from `refreshFixed` with the caller's moving lights. It
 * sorts them nearest first, caps them at `MAX` and hands them to `bin`. `bin` writes each light
 * into `data`, finds the screen tiles its bounding cube covers and records up to `PER_TILE` light
 * indices per tile. `upload` then packs those into three textures. `draw` may only run after
 * `build` has set `ready`, because it samples those textures and the registered shader.
 */
package com.alvizo.vortexengine.light;

import static org.lwjgl.opengl.GL11.GL_FLOAT;
import static org.lwjgl.opengl.GL11.GL_INT;
import static org.lwjgl.opengl.GL11.GL_NEAREST;
import static org.lwjgl.opengl.GL11.GL_RGBA;
import static org.lwjgl.opengl.GL11.GL_SHORT;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_2D;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_MAG_FILTER;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_MIN_FILTER;
import static org.lwjgl.opengl.GL30.GL_R16I;
import static org.lwjgl.opengl.GL30.GL_R32I;
import static org.lwjgl.opengl.GL30.GL_RED_INTEGER;
import static org.lwjgl.opengl.GL30.GL_RGBA32F;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.client.VeilUploadGuard;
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
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;

/**
 * Lights shaded per pixel. Static emitters and moving lights are joined, sorted by distance, binned into
 * screen tiles and drawn in one full-screen pass.
 */
public class PixelLights {

    /**
     * Side of a screen tile in pixels, e.g. a 1920x1080 target gives 60x34 tiles.
     */
    private static final int TILE = 32;
    /**
     * Cap on lights recorded per tile, at most 32. It must stay below 64 so the count fits the low
     * 6 bits of a tile word.
     */
    private static final int PER_TILE = 32;
    /**
     * Cap on lights per frame and the width of the data texture. Indices below 4096 also fit in
     * the short index texture.
     */
    private static final int MAX = 4096;
    /**
     * Row width of the index texture; the per-tile index lists are laid end to end across its
     * rows.
     */
    private static final int INDEX_WIDTH = 256;

    /**
     * One light ready for binning. `packed` carries colour in its top three bytes and a radius and
     * behaviour code in its low byte, as `bin` reads it.
     */
    private record Source(double x, double y, double z, int packed, float seed) {}

    private static ShaderInstance shader;
    /**
     * Static emitters near the camera, rebuilt by `refreshFixed` only when its inputs change and
     * reused between frames otherwise.
     */
    private static List<Source> fixed = List.of();

    // What the fixed list was built for. It is gathered again only when one of these changes.
    private static long builtSection = Long.MIN_VALUE;
    private static int builtVersion = -1;
    private static int builtDistance = -1;

    /**
     * Holds three rows of RGBA floats, each as wide as the light count: position and radius, then
     * colour and behaviour, then seed.
     */
    private static FloatBuffer data;
    private static IntBuffer tiles;
    private static ShortBuffer indices;
    private static int dataTexture;
    private static int tileTexture;
    private static int indexTexture;
    /**
     * Tile grid size of the last `bin`, shared with `upload` for the tile texture's dimensions.
     */
    private static int tileWidth;
    private static int tileHeight;
    /**
     * Row count the index texture was last allocated with, so it is reallocated only when that
     * count changes.
     */
    private static int indexRows;
    private static int count;
    private static boolean ready;

    /**
     * If loading fails, the warning is logged and `shader` stays null, so `build` never marks the
     * lights ready.
     */
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("create_submarine", "vortex_pixel"),
                    DefaultVertexFormat.POSITION),
                s -> shader = s);
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't load the Vortex pixel light shader", e);
        }
    }

    /**
     * Both flags are needed: `ready` says the textures hold this frame's data, `shader` that the
     * pass can run.
     */
    static boolean ready() {
        return ready && shader != null;
    }

    static int count() {
        return count;
    }

    /**
     * Clearing `builtSection` makes the next `refreshFixed` gather emitters again even if camera,
     * version and distance are unchanged.
     */
    static void forget() {
        ready = false;
        builtSection = Long.MIN_VALUE;
    }

    /** Bins the lights for the current view. {@code moving} is the caller's gathered dynamic set. */
    static void build(Vec3 camera, List<Light> moving, int lightDistance, Matrix4f view, Matrix4f projection, RenderTarget main) {
        // Without a shader there is nothing to draw, so binning is skipped and `draw` must not be
        // called.
        if (shader == null) {
            ready = false;
            return;
        }
        refreshFixed(camera, lightDistance);

        // The fixed lights are copied rather than added to, so the cached `fixed` list is never
        // changed by moving lights.
        List<Source> lights = new ArrayList<>(fixed.size() + moving.size());
        lights.addAll(fixed);
        for (Light light : moving) {
            int packed = ShadowGrid.pack(light.red(), light.green(), light.blue(), light.radius(), light.intensity(),
                light.behavior());
            lights.add(new Source(light.x(), light.y(), light.z(), packed, light.seed()));
        }

        // Sorting before the cut keeps the nearest `MAX` lights. Because binning walks this order,
        // each tile's list is also nearest first and drops only its farthest lights when full.
        lights.sort(Comparator.comparingDouble(
            source -> camera.distanceToSqr(source.x(), source.y(), source.z())));
        if (lights.size() > MAX) {
            lights = lights.subList(0, MAX);
        }
        // `count` is the number of lights after the cut, at most `MAX`.
        count = lights.size();
        bin(lights, camera, view, projection, main);
        ready = true;
    }

    /**
     * Re-gathers the static emitters around the camera when the camera's section, the glow version or the
     * distance has changed.
     *
     * <p>Emitters closer than 24 blocks are kept as they are. Farther ones are merged into cells of two blocks,
     * beyond 48 blocks of four, and only the brightest of each cell is kept.
     */
    private static void refreshFixed(Vec3 camera, int lightDistance) {
        // A section is 16 blocks, so the fixed list is rebuilt as the camera crosses into a new
        // 16-block cube and not on every small step.
        long section = SectionPos.asLong(
            Mth.floor(camera.x) >> 4, Mth.floor(camera.y) >> 4, Mth.floor(camera.z) >> 4);
        int version = LightIndex.glowVersion();
        // Nothing gathered since the last rebuild matches a change here, so the cached list is
        // kept.
        if (section == builtSection && version == builtVersion && lightDistance == builtDistance) return;
        builtSection = section;
        builtVersion = version;
        builtDistance = lightDistance;

        List<Source> result = new ArrayList<>();
        var shells = new HashMap<Long, Source>();
        var distant = new HashMap<Long, Source>();

        // Each emitter gets a seed from its position, so the same block keeps the same seed every
        // rebuild.
        for (LightIndex.Emitter e : LightIndex.emittersNear(camera, lightDistance)) {
            Source source = new Source(e.x(), e.y(), e.z(), e.packed(),
                Light.seedOf(e.x(), e.y(), e.z()));
            double distance = Math.sqrt(camera.distanceToSqr(source.x(), source.y(), source.z()));
            if (distance < 24.0) {
                result.add(source);
            } else {
                // One light per cell, the brightest in it kept.
                int power = distance < 48.0 ? 1 : 2;
                // The coordinates are shifted right by `power`, so cells are 2 blocks wide from 24
                // to 48 blocks away and 4 blocks wide beyond 48. For example, x = 37 gives cell 18
                // at power 1 and 9 at power 2.
                long cell = BlockPos.asLong(
                    Mth.floor(source.x()) >> power, Mth.floor(source.y()) >> power, Mth.floor(source.z()) >> power);
                (power == 1 ? shells : distant).merge(cell, source, PixelLights::brighter);
            }
        }

        // The two distance bands use separate maps, so a 2-block cell key and a 4-block cell key
        // with equal numbers never merge.
        result.addAll(shells.values());
        result.addAll(distant.values());
        fixed = result;
    }

    /**
     * Compares the low byte of `packed`. On a tie the first argument wins, which in
     * `HashMap.merge` is the source already stored in the cell.
     */
    private static Source brighter(Source a, Source b) {
        return (a.packed() & 0xff) >= (b.packed() & 0xff) ? a : b;
    }

    private static void bin(List<Source> lights, Vec3 camera, Matrix4f view, Matrix4f projection, RenderTarget main) {
        // Rounded up so a partly filled edge tile still counts, e.g. (1080 + 31) / 32 = 34.
        tileWidth = (main.width + TILE - 1) / TILE;
        tileHeight = (main.height + TILE - 1) / TILE;
        int tileCount = tileWidth * tileHeight;
        int[] fill = new int[tileCount];
        // Holds `PER_TILE` slots per tile. `fill[t]` counts the slots used, so tile t's lights sit
        // at t * PER_TILE onward.
        short[] scratch = new short[tileCount * PER_TILE];
        Matrix4f viewProjection = new Matrix4f(projection).mul(view);
        Vector4f corner = new Vector4f();

        // Sizes `data` so `write` can address its three rows by the current light count.
        prepareData(lights.size());
        for (int i = 0; i < lights.size(); i++) {
            Source light = lights.get(i);
            float x = (float) (light.x() - camera.x);
            float y = (float) (light.y() - camera.y);
            float z = (float) (light.z() - camera.z);
            // The low byte minus one splits into a radius step in its upper bits and a behaviour
            // in its lowest two. For example, 249 gives code 248, radius (62 / 62) * 15 = 15
            // blocks and behaviour 0.
            int code = (light.packed() & 0xff) - 1;
            float radius = ((code >> 2) / 62.0f) * 15.0f;
            // Positions are stored relative to the camera, so the floats stay small far from the
            // world origin.
            write(i, x, y, z, radius, light.packed(), code & 3, light.seed());

            // The tiles a light can reach on screen, found from the screen position of its bounding cube. A cube
            // that reaches behind the near plane covers every tile, one wholly behind it none.
            float extent = radius + 0.5f;
            // The bounds start inverted so the first corner in front of the camera sets them.
            float minU = 1, minV = 1, maxU = -1, maxV = -1;
            int behind = 0;
            for (int c = 0; c < 8; c++) {
                corner.set(
                    x + ((c & 1) == 0 ? -extent : extent),
                    y + ((c & 2) == 0 ? -extent : extent),
                    z + ((c & 4) == 0 ? -extent : extent), 1);
                viewProjection.transform(corner);
                // A corner with w below 0.05 is at or behind the near area; dividing by such a w
                // would blow up or flip its screen position, so it is only counted.
                if (corner.w < 0.05f) {
                    behind++;
                    continue;
                }
                minU = Math.min(minU, corner.x / corner.w);
                maxU = Math.max(maxU, corner.x / corner.w);
                minV = Math.min(minV, corner.y / corner.w);
                maxV = Math.max(maxV, corner.y / corner.w);
            }

            if (behind == 8) continue; // wholly behind the camera
            boolean behindNear = behind > 0;
            int startX, endX, startY, endY;
            // When no corner is behind, bounds wholly outside [-1, 1] mean the cube is off screen.
            // When some are, the visible bounds can't be trusted, so every tile is covered.
            if (behindNear || (maxU < -1 || minU > 1 || maxV < -1 || minV > 1)) {
                if (!behindNear) continue; // entirely off screen
                startX = 0;
                endX = tileWidth - 1;
                startY = 0;
                endY = tileHeight - 1;
            } else {
                startX = tileOf(minU, main.width, tileWidth);
                endX = tileOf(maxU, main.width, tileWidth);
                startY = tileOf(minV, main.height, tileHeight);
                endY = tileOf(maxV, main.height, tileHeight);
            }
            for (int ty = startY; ty <= endY; ty++) {
                for (int tx = startX; tx <= endX; tx++) {
                    int t = tx + ty * tileWidth;
                    // Lights past `PER_TILE` for a tile are dropped silently; since they arrive
                    // nearest first, the dropped ones are the farthest.
                    if (fill[t] < PER_TILE) {
                        scratch[t * PER_TILE + fill[t]++] = (short) i;
                    }
                }
            }
        }
        upload(lights.size(), fill, scratch);
    }

    /**
     * Maps NDC -1..1 to a pixel and then to a tile, clamped to the grid. For example, NDC 0 on
     * 1920 pixels gives 960 / 32 = tile 30.
     */
    private static int tileOf(float ndc, int pixels, int tiles) {
        return Mth.clamp((int) ((ndc * 0.5f + 0.5f) * pixels) / TILE, 0, tiles - 1);
    }

    private static void prepareData(int lights) {
        // Three rows of four floats per light, with room for at least one light, so an empty frame
        // still uploads a 1x3 texel region.
        int words = Math.max(lights, 1) * 3 * 4;
        if (data == null || data.capacity() < words) {
            if (data != null) MemoryUtil.memFree(data);
            // Grows straight to the full `MAX` size, so after the first growth the buffer is never
            // reallocated.
            data = MemoryUtil.memAllocFloat(MAX * 3 * 4);
        }
        data.clear();
        data.limit(words);
    }

    private static void write(int index, float x, float y, float z, float radius, int packed, int behavior, float seed) {
        // The row width is the light count, recovered from the limit that `prepareData` set, e.g.
        // 10 lights give limit 120 and width 10. Light 3 then writes at floats 12, 52 and 92.
        int width = data.limit() / 12;
        int a = index * 4;
        int b = (width + index) * 4;
        int c = (width * 2 + index) * 4;
        data.put(a, x).put(a + 1, y).put(a + 2, z).put(a + 3, radius);
        // Colour bytes come from the top three bytes of `packed`, scaled to 0..1.
        data.put(b, (packed >>> 24) / 255.0f)
            .put(b + 1, ((packed >>> 16) & 0xff) / 255.0f)
            .put(b + 2, ((packed >>> 8) & 0xff) / 255.0f)
            .put(b + 3, behavior);
        data.put(c, seed).put(c + 1, 0).put(c + 2, 0).put(c + 3, 0);
    }

    private static void upload(int lights, int[] fill, short[] scratch) {
        int tileCount = fill.length;
        int total = 0;
        for (int f : fill) total += f;
        // Rows needed to hold every tile's indices end to end, rounded up, with at least one, e.g.
        // 600 indices take 3 rows.
        int rows = Math.max(1, (total + INDEX_WIDTH - 1) / INDEX_WIDTH);

        if (tiles == null || tiles.capacity() < tileCount) {
            if (tiles != null) MemoryUtil.memFree(tiles);
            tiles = MemoryUtil.memAllocInt(tileCount);
        }
        if (indices == null || indices.capacity() < rows * INDEX_WIDTH) {
            if (indices != null) MemoryUtil.memFree(indices);
            indices = MemoryUtil.memAllocShort(rows * INDEX_WIDTH);
        }

        tiles.clear();
        indices.clear();
        int offset = 0;
        // Each tile word is its start offset in the index run times 64 plus its count. For
        // example, a tile starting at index 100 with 5 lights stores 6405.
        for (int t = 0; t < tileCount; t++) {
            tiles.put(offset * 64 + fill[t]); // how many to read in the low 6 bits, where to read them is the rest
            // Each tile's indices are in ascending order, nearest light first.
            for (int k = 0; k < fill[t]; k++) indices.put(scratch[t * PER_TILE + k]);
            offset += fill[t];
        }
        while (indices.position() < rows * INDEX_WIDTH) indices.put((short) 0);
        // Flipping sets each buffer's limit to what was written and its position to 0, which is
        // where GL starts reading.
        tiles.flip();
        indices.flip();

        // GL reads from the buffer's position, which is reset here to the first float.
        data.position(0);
        VeilUploadGuard.reset();

        int dataWidth = Math.max(lights, 1);
        // Allocated once at the full `MAX` x 3 size, so each frame only its first `dataWidth`
        // columns are replaced.
        if (dataTexture == 0) dataTexture = create(GL_RGBA32F, MAX, 3, GL_RGBA, GL_FLOAT);
        GlStateManager._bindTexture(dataTexture);
        GL11.glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, dataWidth, 3, GL_RGBA, GL_FLOAT, data);

        // Reallocated with `glTexImage2D` every frame, because the tile grid follows the render
        // target's size.
        if (tileTexture == 0) tileTexture = GlStateManager._genTexture();
        GlStateManager._bindTexture(tileTexture);
        nearest();
        GL11.glTexImage2D(GL_TEXTURE_2D, 0, GL_R32I, tileWidth, tileHeight, 0, GL_RED_INTEGER,
            GL_INT, tiles);

        if (indexTexture == 0) indexTexture = GlStateManager._genTexture();
        GlStateManager._bindTexture(indexTexture);
        nearest();
        // Reallocating only on a row count change keeps the common frame to a sub-image upload of
        // the same size.
        if (rows != indexRows) {
            GL11.glTexImage2D(GL_TEXTURE_2D, 0, GL_R16I, INDEX_WIDTH, rows, 0, GL_RED_INTEGER,
                GL_SHORT, indices);
            indexRows = rows;
        } else {
            GL11.glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, INDEX_WIDTH, rows, GL_RED_INTEGER,
                GL_SHORT, indices);
        }
        // Unbinding leaves no texture of this class bound for later drawing to change.
        GlStateManager._bindTexture(0);
    }

    /**
     * Creates an empty texture with nearest sampling; the null buffer only reserves storage.
     */
    private static int create(int format, int width, int height, int sampling, int type) {
        int texture = GlStateManager._genTexture();
        GlStateManager._bindTexture(texture);
        nearest();
        GL11.glTexImage2D(GL_TEXTURE_2D, 0, format, width, height, 0, sampling, type,
            (ByteBuffer) null);
        return texture;
    }

    private static void nearest() {
        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
    }

    /**
     * Needs a prior successful `build` so the three textures and `shader` exist. The caller's
     * layer selects the depth buffers and the translucent or opaque variant.
     */
    static void draw(Vec3 camera, LightVolumes.Layer layer, Matrix4f view, Matrix4f projection) {
        shader.setSampler("DepthSampler", layer.scene().getDepthTextureId());
        shader.setSampler("OpaqueDepth", layer.opaqueDepth());
        shader.safeGetUniform("Translucent").set(layer.translucent() ? 1.0f : 0.0f);
        shader.safeGetUniform("LightScale").set((float) LightVolumes.lightScale());
        shader.safeGetUniform("Jitter").set(
            LightVolumes.jitterX(layer.translucent()), LightVolumes.jitterY(layer.translucent()));
        shader.setSampler("LightData", dataTexture);
        EntityShadows.bind(shader);
        shader.setSampler("Tiles", tileTexture);
        shader.setSampler("Indices", indexTexture);
        shader.safeGetUniform("InvProjMat").set(new Matrix4f(projection).invert());
        shader.safeGetUniform("InvViewMat").set(new Matrix4f(view).invert());
        shader.safeGetUniform("CameraFract").set(
            (float) Mth.frac(camera.x), (float) Mth.frac(camera.y), (float) Mth.frac(camera.z));
        // Camera block position relative to the shadow grid's origin, so the shader can find the
        // grid cell under each pixel.
        shader.safeGetUniform("GridOffset").set(
            Mth.floor(camera.x) - ShadowGrid.originX(),
            Mth.floor(camera.y) - ShadowGrid.originY(),
            Mth.floor(camera.z) - ShadowGrid.originZ());
        shader.safeGetUniform("ShadowGrid").set(LightVolumes.SHADOW_UNIT);
        shader.safeGetUniform("TileSize").set(TILE);
        shader.safeGetUniform("Shadows")
            .set(ShadowGrid.ready() && VortexConfig.SHADOWS.get() ? 1.0f : 0.0f);
        shader.safeGetUniform("Pixelated")
            .set(VortexConfig.PIXEL_LIGHTING.get() ? 1.0f : 0.0f);
        // For example, a share of 1 and a brightness of 100 give a strength of 0.70.
        shader.safeGetUniform("Strength")
            .set(0.70f * layer.share() * VortexConfig.BRIGHTNESS.get() / 100.0f);

        // The shadow grid texture is bound on its unit only for this draw and unbound right after,
        // so later passes don't sample it.
        LightField.bind(LightVolumes.SHADOW_UNIT, ShadowGrid.texture());
        // Culling is off during the draw so the quad is drawn whatever its winding.
        RenderSystem.disableCull();
        RenderSystem.setShader(() -> shader);
        BufferUploader.drawWithShader(screen());
        RenderSystem.enableCull();
        LightField.bind(LightVolumes.SHADOW_UNIT, 0);
    }

    /**
     * Builds a quad covering all of clip space from -1 to 1, so the shader runs once for each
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
