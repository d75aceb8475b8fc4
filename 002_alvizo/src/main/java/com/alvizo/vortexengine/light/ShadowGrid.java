package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.client.VeilUploadGuard;
import com.alvizo.vortexengine.VortexProfiler;
import com.mojang.blaze3d.platform.GlStateManager;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

/**
 * A volume of world space around the camera, scanned into 3D textures for the Vortex shaders.
 *
 * <p>The shadow texture holds one RGBA8 texel per block: alpha marks an opaque cell, the colour
 * what a filtering cell absorbs. When built with a field, a second texture of the same size
 * holds one packed light entry per emitting cell (see {@link #pack}), and this frame's dynamic
 * lights are injected into it directly. A height texture holds, per column, the top of the
 * highest solid cell.
 */
public class ShadowGrid {
    /** Side length in texels. */
    static final int SIZE = 128;

    /** One thread, so builds finish in the order they were started. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Vortex shadow grid");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    /** A volume scanned on the worker thread. */
    private record Built(
        int x, int y, int z,
        int version, int glowVersion, long hulls,
        byte[] cells, long[][] sections, int[][] filters,
        byte[] emission, int[][] emitters,
        byte[] heights
    ) {}

    /** The build running on the worker, if any. */
    private static CompletableFuture<Built> pending;

    /** The finished build being uploaded slice by slice. */
    private static Built incoming;

    /** The next slice of {@link #incoming} to upload. */
    private static int incomingSlice;

    /** Native copy of the shadow cells the slices are uploaded from. */
    private static java.nio.ByteBuffer staging;

    /** The emission texture's copy of the same. */
    private static java.nio.ByteBuffer emissionStaging;

    /** Native copy of the column heights for upload. */
    private static ByteBuffer heightStaging;

    /** The current shadow volume, RGBA8. */
    private static int texture;

    /** The next one, being filled while {@link #texture} is in use. */
    private static int backTexture;

    /** The next emission texture, being filled while {@link #emissionTexture} is in use. */
    private static int backEmission;

    /** The current emission texture: one packed light entry per cell. */
    private static int emissionTexture;

    /** The current column heights, 128 x 128, one byte each. */
    private static int heightTexture;

    /** For every column, the height of its highest solid cell plus one; zero for an empty column. */
    private static byte[] heights(byte[] cells) {
        byte[] heights = new byte[SIZE * SIZE];
        for (int z = 0; z < SIZE; z++) {
            for (int x = 0; x < SIZE; x++) {
                for (int y = SIZE - 1; y >= 0; y--) {
                    if (cells[(x + y * SIZE + z * SIZE * SIZE) * 4 + 3] != 0) {
                        heights[x + z * SIZE] = (byte) (y + 1);
                        break;
                    }
                }
            }
        }
        return heights;
    }

    /** The solid version the current volume was built from. */
    private static int builtVersion = -1;

    /** The glow version the emission texture was built from. */
    private static int builtGlowVersion = -1;

    /** The signature of the hulls the current volume contains, as {@link SubLevelSolids#snapshot}. */
    private static long builtHulls;

    /** What was scanned into the volume, per section, so a change can be found by identity. */
    private static long[][] builtSections;
    private static int[][] builtFilters;
    private static int[][] builtEmitters;

    /** Where the volume is, in block coordinates of its minimum corner. */
    private static int originX;
    private static int originY;
    private static int originZ;

    /** Whether the current volume was built with an emission field. */
    private static boolean withField;

    /** Whether a volume has been uploaded. Until it is, there is nothing to sample. */
    private static boolean ready;

    /**
     * Advances the volume: uploads the next slices of a finished build, takes a build the
     * worker has finished, or starts a new one when the volume moved or anything it was built
     * from has changed.
     */
    static void update(Vec3 camera, boolean field) {
        if (incoming != null) {
            uploadSlices();
            return;
        }

        if (pending != null && pending.isDone()) {
            // The textures only swap after the last slice, so a half-uploaded volume is never sampled.
            Built built = pending.join();
            pending = null;
            if (built != null) receive(built);
            return;
        }

        if (pending != null) return;

        // Snap to the 16-block section grid and centre the volume on that point.
        int x = ((Mth.floor(camera.x) >> 4) << 4) - SIZE / 2;
        int y = ((Mth.floor(camera.y) >> 4) << 4) - SIZE / 2;
        int z = ((Mth.floor(camera.z) >> 4) << 4) - SIZE / 2;

        int version = LightIndex.solidVersion();
        int glowVersion = LightIndex.glowVersion();
        boolean moved = !ready || x != originX || y != originY || z != originZ;

        ClientLevel level = Minecraft.getInstance().level;
        SubLevelSolids.Snapshot hulls = level == null
            ? new SubLevelSolids.Snapshot(List.of(), 0L)
            : SubLevelSolids.snapshot(level, x, y, z, SIZE);

        // Rebuild when the volume moved, the field was switched, the hulls changed, or a
        // section it was built from was replaced.
        boolean stale = moved
            || field != withField
            || hulls.signature() != builtHulls
            || (version != builtVersion && touched(false))
            || (field && glowVersion != builtGlowVersion && touched(true));

        if (stale) {
            pending = CompletableFuture.supplyAsync(
                () -> build(x, y, z, version, glowVersion, field, hulls), WORKER);
        } else {
            builtVersion = version;
            builtGlowVersion = glowVersion;
        }
    }

    /** Whether any section the volume was built from has been replaced since; walks every section,
     *  so the caller only asks once the version has moved. */
    private static boolean touched(boolean glows) {
        int i = 0;
        for (int sx = 0; sx < SIZE / 16; sx++)
        for (int sy = 0; sy < SIZE / 16; sy++)
        for (int sz = 0; sz < SIZE / 16; sz++, i++) {
            long section = SectionPos.asLong((originX >> 4) + sx, (originY >> 4) + sy, (originZ >> 4) + sz);
            boolean changed = glows
                ? LightIndex.emitters(section) != builtEmitters[i]
                : LightIndex.solids(section) != builtSections[i] || LightIndex.filters(section) != builtFilters[i];
            if (changed) return true;
        }
        return false;
    }

    /** Whether a volume has been built and uploaded. */
    public static boolean ready() {
        return ready;
    }

    /** Whether any section of the current volume has emitters. */
    static boolean lit() {
        return lit;
    }

    /**
     * Where emitted and injected light can reach, in cells local to the volume; {@code null}
     * when there is none.
     */
    static Box litBox() {
        return Box.union(builtBox, frameBox);
    }

    /** Whether the current volume carries an emission field. */
    public static boolean hasField() {
        return ready && builtEmission != null;
    }

    public static int texture() {
        return texture;
    }

    static int emission() {
        return emissionTexture;
    }

    public static int heights() {
        return heightTexture;
    }

    public static int originX() {
        return originX;
    }

    public static int originY() {
        return originY;
    }

    public static int originZ() {
        return originZ;
    }

    /** Marks the volume as unbuilt, so the next update rebuilds it. */
    static void forget() {
        ready = false;
        builtVersion = -1;
        builtGlowVersion = -1;
    }

    private static boolean lit;
    private static Box builtBox;

    /** Where this frame's injected lights reach, local to the volume. */
    private static Box frameBox;

    /** The current volume's arrays, kept CPU-side so injection can check for solids and restore
     *  what it overwrote. {@code builtEmission} is null when the volume has no field. */
    private static byte[] builtCells;
    private static byte[] builtEmission;

    /** The cells written by the last injection, restored before the next. */
    private static int[] injected = new int[256];
    private static int injectedCount;

    /**
     * One light's entry in the emission texture.
     *
     * <p>The colour is stored relative to its brightest channel. The last byte holds the reach,
     * quantised to 62 steps, shifted left by two over two rhythm bits, plus one so that no
     * entry is ever zero.
     */
    static int pack(float r, float g, float b, float range, float width, int behavior) {
        float top = Math.max(Math.max(r, g), Math.max(b, 0.001f));
        int cr = Math.round(Mth.clamp(Tuning.saturate(r, top) / top, 0f, 1f) * 255);
        int cg = Math.round(Mth.clamp(Tuning.saturate(g, top) / top, 0f, 1f) * 255);
        int cb = Math.round(Mth.clamp(Tuning.saturate(b, top) / top, 0f, 1f) * 255);
        float channel = Mth.clamp(range * Tuning.reach() * (1f + 0.55f * width), 1f, 15f);
        behavior = Tuning.behavior(behavior);
        // The high nibble of the behavior holds periods, the low one steps; only their presence is kept.
        int periods = behavior >> 4;
        int steps = behavior & 0xf;
        int rhythm = (periods > 0 ? 1 : 0) | (steps > 0 ? 2 : 0);
        int extent = (Math.round(channel / 15f * 62f) << 2) | rhythm;            // 0 is empty, so no real entry may pack as one
        return (cr << 24) | (cg << 16) | (cb << 8) | (extent + 1);
    }

    /** One texel's worth of upload buffer for {@link #write}. */
    private static java.nio.ByteBuffer texel;

    /**
     * Writes this frame's lights into the current emission texture. The entries the previous
     * call overwrote are first restored from the build. Lights outside the volume or inside a
     * solid cell are skipped, as are lights past the capacity of {@link #injected}.
     *
     * @return the number of texels written
     */
    static int inject(List<Light> lights) {
        if (!hasField() || (injectedCount == 0 && lights.isEmpty())) return 0;
        if (texel == null) texel = MemoryUtil.memAlloc(4);
        VeilUploadGuard.reset();
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, emissionTexture);

        // Restore what was placed, from the emission field as built.
        int wrote = injectedCount;
        frameBox = null;
        for (int i = 0; i < injectedCount; i++) {
            int old = injected[i];
            int p = old * 4;
            int packed = ((builtEmission[p] & 0xff) << 24) | ((builtEmission[p + 1] & 0xff) << 16)
                | ((builtEmission[p + 2] & 0xff) << 8) | (builtEmission[p + 3] & 0xff);
            write(old, packed);
        }
        injectedCount = 0;

        // And place the new ones.
        for (Light light : lights) {
            int cx = Mth.floor(light.x()) - originX;
            int cy = Mth.floor(light.y()) - originY;
            int cz = Mth.floor(light.z()) - originZ;
            if (cx < 0 || cy < 0 || cz < 0
                    || cx >= ShadowGrid.SIZE || cy >= ShadowGrid.SIZE || cz >= ShadowGrid.SIZE) {
                continue;
            }
            frameBox = Box.union(frameBox, Box.around(cx, cy, cz, 16, ShadowGrid.SIZE));
            int index = cx + cy * SIZE + cz * SIZE * SIZE;

            // A light inside a solid cell has nowhere to go.
            if (builtCells[index * 4 + 3] != 0) continue;

            if (injectedCount == injected.length) continue;   // no room left to restore it later

            int packed =
                pack(light.red(), light.green(), light.blue(), light.radius(), light.intensity(), light.behavior());
            write(index, packed);
            injected[injectedCount++] = index;
            wrote++;
        }
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        return wrote;
    }

    /** Uploads one texel of the bound 3D texture. */
    private static void write(int index, int packed) {
        texel.clear();
        texel.put((byte) (packed >>> 24)).put((byte) (packed >>> 16))
            .put((byte) (packed >>> 8)).put((byte) packed);
        texel.flip();
        // 128 is a power of two, so the texel is picked out with shifts and masks.
        int tx = index & (SIZE - 1);
        int ty = (index >> 7) & (SIZE - 1);
        int tz = index >> 14;
        GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, tx, ty, tz, 1, 1, 1,
            GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texel);
    }

    /**
     * Scans the volume into byte arrays on the worker thread. Returns {@code null} if the scan
     * failed.
     */
    private static Built build(
        int x, int y, int z, int version, int glowVersion, boolean field, SubLevelSolids.Snapshot hulls
    ) {
        long started = System.nanoTime();
        try {
        byte[] cells = new byte[SIZE * SIZE * SIZE * 4];
        byte[] emission = field ? new byte[SIZE * SIZE * SIZE * 4] : null;
        long[][] sections = new long[512][];
        int[][] filters = new int[sections.length][];
        int[][] emitters = field ? new int[sections.length][] : null;
        int i = 0;
        for (int sx = 0; sx < SIZE / 16; sx++)
        for (int sy = 0; sy < SIZE / 16; sy++)
        for (int sz = 0; sz < SIZE / 16; sz++, i++) {
            long section = SectionPos.asLong((x >> 4) + sx, (y >> 4) + sy, (z >> 4) + sz);
            long[] bits = LightIndex.solids(section);
            sections[i] = bits;
            if (bits != null) fill(cells, bits, sx << 4, sy << 4, sz << 4);

            int[] tints = LightIndex.filters(section);
            filters[i] = tints;
            if (tints != null) tint(cells, tints, sx << 4, sy << 4, sz << 4);

            if (field) {
                int[] found = LightIndex.emitters(section);
                emitters[i] = found;
                if (found != null) splat(emission, found, sx << 4, sy << 4, sz << 4);
            }
        }

        // Moving solids the static sections do not hold.
        SubLevelSolids.stamp(cells, hulls.hulls(), x, y, z, SIZE);

        byte[] heights = heights(cells);
        VortexProfiler.recordBuild(System.nanoTime() - started);
        return new Built(x, y, z, version, glowVersion, hulls.signature(), cells, sections, filters, emission, emitters, heights);
        } catch (RuntimeException e) {
            CreateSubmarine.LOGGER.warn("Couldn't build the Vortex shadow grid", e);
            return null;
        }
    }

    /** Marks every solid cell of a section opaque. */
    private static void fill(byte[] cells, long[] bits, int ox, int oy, int oz) {
        for (int i = 0; i < 16 * 16 * 16; i++) {
            if ((bits[i >> 6] >>> (i & 63) & 1L) == 0) continue;
            int x = ox + (i & 15);
            int y = oy + (i >> 8);
            int z = oz + ((i >> 4) & 15);
            block(cells, (x + y * SIZE + z * SIZE * SIZE) * 4);
        }
    }

    /** Writes what the filtering cells of a section absorb into their colour; their alpha stays
     *  clear. */
    private static void tint(byte[] cells, int[] tints, int ox, int oy, int oz) {
        for (int i = 0; i < tints.length; i += 2) {
            int position = tints[i];
            int x = ox + (position & 15);
            int y = oy + (position >> 8);
            int z = oz + ((position >> 4) & 15);
            filter(cells, (x + y * SIZE + z * SIZE * SIZE) * 4, tints[i + 1]);
        }
    }

    /** Marks one texel opaque. */
    static void block(byte[] cells, int index) {
        Arrays.fill(cells, index, index + 4, (byte) 0xff);
    }

    /**
     * Tints a texel with the colour it absorbs, leaving its alpha clear. An opaque texel is
     * left as it is.
     */
    static void filter(byte[] cells, int index, int colour) {
        if (cells[index + 3] != 0) return;                            // already opaque
        cells[index] = (byte) (colour >> 16);
        cells[index + 1] = (byte) (colour >> 8);
        cells[index + 2] = (byte) colour;
    }

    private static void splat(byte[] emission, int[] found, int ox, int oy, int oz) {
        for (int i = 0; i < found.length; i += 2) {
            int position = found[i];
            int packed = found[i + 1];
            int x = ox + (position & 15);
            int y = oy + (position >> 8);
            int z = oz + ((position >> 4) & 15);
            int p = ((x + y * SIZE + z * SIZE * SIZE) * 4);
            emission[p] = (byte) (packed >>> 24);
            emission[p + 1] = (byte) (packed >>> 16);
            emission[p + 2] = (byte) (packed >>> 8);
            emission[p + 3] = (byte) packed;
        }
    }

    /** Stages a finished volume and uploads its first slices. */
    private static void receive(Built built) {
        if (staging == null) staging = MemoryUtil.memAlloc(SIZE * SIZE * SIZE * 4);
        staging.clear();
        staging.put(built.cells).flip();
        if (built.emission != null) {
            if (emissionStaging == null) emissionStaging = MemoryUtil.memAlloc(SIZE * SIZE * SIZE * 4);
            emissionStaging.clear();
            emissionStaging.put(built.emission).flip();
        }
        incoming = built;
        incomingSlice = 0;
        uploadSlices();
    }

    /**
     * Depth slices uploaded per frame: a new volume goes up over several frames into the back
     * textures, and the swap waits for the last slice.
     */
    private static final int SLICES_PER_FRAME = 16;

    private static void uploadSlices() {
        Built built = incoming;
        int slices = Math.min(SLICES_PER_FRAME, SIZE - incomingSlice);
        int slab = SIZE * SIZE * 4;
        VeilUploadGuard.reset();
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);

        if (backTexture == 0) backTexture = create3D(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_LINEAR);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, backTexture);
        staging.limit((incomingSlice + slices) * slab).position(incomingSlice * slab);
        GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, 0, 0, incomingSlice, SIZE, SIZE, slices,
            GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, staging);
        long bytes = (long) slices * slab;

        if (built.emission != null) {
            if (backEmission == 0) backEmission = create3D(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_NEAREST);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, backEmission);
            emissionStaging.limit((incomingSlice + slices) * slab).position(incomingSlice * slab);
            GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, 0, 0, incomingSlice, SIZE, SIZE, slices,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, emissionStaging);
            bytes += (long) slices * slab;
        }
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);

        incomingSlice += slices;
        boolean finished = incomingSlice >= SIZE;
        VortexProfiler.recordUpload(bytes, finished);
        if (finished) swap(built);
    }

    /** Makes a fully uploaded volume current. */
    private static void swap(Built built) {
        int swapped = texture;
        texture = backTexture;
        backTexture = swapped;

        if (built.emission != null) {
            swapped = emissionTexture;
            emissionTexture = backEmission;
            backEmission = swapped;
        }
        uploadHeights(built.heights);
        incoming = null;

        originX = built.x;
        originY = built.y;
        originZ = built.z;
        builtVersion = built.version;
        builtGlowVersion = built.glowVersion;
        builtHulls = built.hulls;

        // Keep what was scanned, so a later check can compare each section by identity.
        builtSections = built.sections;
        builtFilters = built.filters;
        builtEmitters = built.emitters;

        lit = false;
        builtBox = null;
        frameBox = null;
        if (builtEmitters != null) {
            // Every section with emitters, grown by a section on each side.
            int section = 0;
            for (int sx = 0; sx < SIZE / 16; sx++)
            for (int sy = 0; sy < SIZE / 16; sy++)
            for (int sz = 0; sz < SIZE / 16; sz++, section++) {
                if (builtEmitters[section] == null) continue;
                lit = true;
                builtBox = Box.union(builtBox, new Box(
                    Math.max(0, sx * 16 - 16), Math.max(0, sy * 16 - 16), Math.max(0, sz * 16 - 16),
                    Math.min(SIZE, sx * 16 + 32), Math.min(SIZE, sy * 16 + 32),
                    Math.min(SIZE, sz * 16 + 32)));
            }
        }
        builtCells = built.cells;
        builtEmission = built.emission;
        withField = built.emission != null;
        injectedCount = 0;
        ready = true;
    }

    /** Uploads the column heights as a 128 x 128 single-channel texture, one byte per column. */
    private static void uploadHeights(byte[] heights) {
        if (heightStaging == null) heightStaging = MemoryUtil.memAlloc(SIZE * SIZE);
        heightStaging.clear();
        heightStaging.put(heights).flip();

        if (heightTexture == 0) {
            heightTexture = GlStateManager._genTexture();
            GlStateManager._bindTexture(heightTexture);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_R8, SIZE, SIZE, 0,
                GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        } else {
            GlStateManager._bindTexture(heightTexture);
        }
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, SIZE, SIZE,
            GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, heightStaging);
        GlStateManager._bindTexture(0);
    }

    /** Allocates an empty 3D texture of the volume's size, unmipmapped and clamped at the edges. */
    private static int create3D(int format, int source, int filter) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, id);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL12.GL_CLAMP_TO_EDGE);
        GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, format, SIZE, SIZE, SIZE, 0,
            source, GL11.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        return id;
    }
}
