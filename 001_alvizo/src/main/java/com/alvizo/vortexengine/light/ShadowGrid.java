package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.client.VeilUploadGuard;
import com.alvizo.vortexengine.VortexProfiler;
import com.mojang.blaze3d.platform.GlStateManager;

import java.nio.ByteBuffer;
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
 * Owns the 128^3 shadow grid around the camera.
 *
 * <p>The grid is built from the {@link LightIndex} sections on a worker thread,
 * uploaded to 3D textures a slab at a time, and swapped in once complete.
 * Dynamic lights are patched into the emission texture every frame, and a
 * one-byte-per-column height texture is uploaded alongside.
 *
 * <p>The shadow texture holds one RGBA8 texel per block: alpha marks an opaque cell, the colour
 * what a filtering cell absorbs. When built with a field, a second texture of the same size
 * holds one packed light entry per emitting cell (see {@link #pack}), and this frame's dynamic
 * lights are injected into it directly. A height texture holds, per column, the top of the
 * highest solid cell.
 * A grid built without a field holds no emission texture, and nothing is injected into it.
 */
public class ShadowGrid {
    /** In blocks on each axis. */
    static final int SIZE = 128;

    /** Minimum-priority daemon thread for grid builds. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread worker = new Thread(task, "Vortex shadow grid");
        // It is a daemon, so it never keeps the game from exiting. There is one thread, so builds
        // never overlap.
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY);
        return worker;
    });

    /** A finished build: the grid, its emission field and what it was built from. */
    private record Built(
        int x, int y, int z,
        int version,
        int glowVersion,
        long hulls,
        byte[] cells,
        long[][] sections,
        int[][] filters,
        int[][] parts,
        byte[] emission,
        int[][] emitters,
        byte[] heights
    ) {}

    /** The only in-flight build we wait for. */
    private static CompletableFuture<Built> pending;

    /** The finished grid, draining slab-by-slab across consecutive frames. */
    private static Built incoming;

    /** The next slice of {@link #incoming} to upload. */
    private static int incomingSlice;

    /**
     * Reused between builds so rebuilding never re-allocates.
     */
    private static ByteBuffer staging;
    /** The emission texture's copy of the same. */
    private static ByteBuffer emissionStaging;
    /** One texel's worth of upload buffer for {@link #write}. */
    private static ByteBuffer texel;
    /** Native copy of the column heights for upload. */
    private static ByteBuffer heightStaging;

    /** The current shadow volume, RGBA8. */
    private static int texture;
    /** The next one, being filled while {@link #texture} is in use. */
    private static int backTexture;
    /** The current emission texture: one packed light entry per cell. */
    private static int emissionTexture;
    /** The next emission texture, being filled while {@link #emissionTexture} is in use. */
    private static int backEmission;
    /** The current column heights, 128 x 128, one byte each. */
    private static int heightTexture;

    /** The solid version the current volume was built from. */
    private static int builtVersion = -1;
    /** The glow version the emission texture was built from. */
    private static int builtGlowVersion = -1;
    /** The signature of the hulls the current volume contains, as {@link SubLevelSolids#snapshot}. */
    private static long builtHulls;
    /** What was scanned into the volume, per section, so a change can be found by identity. */
    private static long[][] builtSections;
    private static int[][] builtFilters;
    private static int[][] builtParts;

    /** Emitters per 16^3 section at the last build. */
    private static int[][] builtEmitters;
    private static boolean lit;
    private static Box builtBox;
    /** Where this frame's injected lights reach, local to the volume. */
    private static Box frameBox;

    /** The current volume's arrays, kept CPU-side so injection can check for solids and restore
     *  what it overwrote. {@code builtEmission} is null when the volume has no field. */
    private static byte[] builtCells;

    /** The baked emission field, kept so patches can be reverted exactly. */
    private static byte[] builtEmission;

    /**
     * Cells whose emission {@link #inject} has rewritten since the last build.
     * They are restored from {@link #builtEmission} on the next call.
     */
    private static int[] injected = new int[256];
    private static int injectedCount;

    /** Where the volume is, in block coordinates of its minimum corner. */
    private static int originX;
    private static int originY;
    private static int originZ;

    /** Whether the current volume was built with an emission field. */
    private static boolean withField;

    /** Whether a volume has been uploaded. Until it is, there is nothing to sample. */
    private static boolean ready;

    /** Bumped on every swap. */
    private static int generation;

    /**
     * Advances the volume: uploads the next slices of a finished build, takes a build the
     * worker has finished, or starts a new one when the volume moved or anything it was built
     * from has changed.
     * Call once per frame: without {@code field} only the solids, filters and heights are built.
     */
    static void update(Vec3 eye, boolean field) {
        // Draining slices takes priority. No new build starts until the current one is swapped in,
        // so pending and incoming are never both set.
        if (incoming != null) {
            uploadSlices();
            return;
        }
        if (pending != null) {
            if (pending.isDone()) {
                // The textures only swap after the last slice, so a half-uploaded volume is never sampled.
                Built built = pending.join();
                pending = null;
                // A failed build leaves the origin and built versions untouched, so the next
                // update starts another build.
                if (built != null) receive(built);
            }
            return;
        }

        // Snap to the 16-block section grid and centre the volume on that point.
        int originX = (Mth.floor(eye.x) >> 4 << 4) - SIZE / 2;
        int originY = (Mth.floor(eye.y) >> 4 << 4) - SIZE / 2;
        int originZ = (Mth.floor(eye.z) >> 4 << 4) - SIZE / 2;

        int world = LightIndex.solidVersion();
        int worldGlow = LightIndex.glowVersion();
        // Until the first swap, and after forget, every update counts as moved and rebuilds.
        boolean moved = !ready
            || originX != ShadowGrid.originX
            || originY != ShadowGrid.originY
            || originZ != ShadowGrid.originZ;

        ClientLevel level = Minecraft.getInstance().level;
        SubLevelSolids.Snapshot hulls = level == null
            ? new SubLevelSolids.Snapshot(List.of(), 0L)
            : SubLevelSolids.snapshot(level, originX, originY, originZ, SIZE);
        // builtHulls starts at 0, the same signature as the empty snapshot taken when there is no
        // level.
        boolean subLevels = hulls.signature() != builtHulls;

        // Most edits leave the lighting untouched. Check the grid's own
        // sections before paying for a whole rebuild.
        // Rebuild when the volume moved, the field was switched, the hulls changed, or a
        // section it was built from was replaced.
        boolean stale = moved
            || field != withField
            || subLevels
            || (world != builtVersion && changedWithin(false))
            || (field && worldGlow != builtGlowVersion && changedWithin(true));
        if (stale) {
            pending = CompletableFuture.supplyAsync(
                () -> build(originX, originY, originZ, world, worldGlow, field, hulls), WORKER);
        } else {
            // Still nothing to send up, but remember where we are.
            builtVersion = world;
            builtGlowVersion = worldGlow;
        }
    }

    /** Whether any section the volume was built from has been replaced since; walks every section,
     *  so the caller only asks once the version has moved. */
    private static boolean changedWithin(boolean glow) {
        // This must walk in the same x, y, z order as build, so that i names the same section.
        // Arrays are compared by reference: only a replaced array counts, not one changed in
        // place. A section that was null at build time counts once it appears.
        for (int i = 0, x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                for (int z = 0; z < 8; z++, i++) {
                    long key = SectionPos.asLong(
                        (originX >> 4) + x, (originY >> 4) + y, (originZ >> 4) + z);
                    boolean changed = glow
                        ? LightIndex.emitters(key) != builtEmitters[i]
                        : LightIndex.solids(key) != builtSections[i]
                            || LightIndex.filters(key) != builtFilters[i]
                            || LightIndex.parts(key) != builtParts[i];
                    if (changed) return true;
                }
        return false;
    }

    // ---- published state -----------------------------------------------

    /** Whether a volume has been built and uploaded. */
    public static boolean ready() {
        return ready;
    }

    /** Is any light emitted inside the grid at all. */
    static boolean lit() {
        return lit;
    }

    /**
     * Where anything is emitted. Everywhere else is pitch black.
     * Where emitted and injected light can reach, in cells local to the volume; {@code null}
     * when there is none.
     */
    static Box litBox() {
        return Box.union(builtBox, frameBox);
    }

    /**
     * Has the light field been baked and uploaded.
     */
    public static boolean hasField() {
        return ready && builtEmission != null;
    }

    public static int texture() {
        return texture;
    }

    /** What each cell emits: RGB, with reach and rhythm in alpha. */
    static int emission() {
        return emissionTexture;
    }

    /**
     * Each column's top: 1 + the elevation of the highest cell with a nonzero
     * alpha byte, or 0 when the column is empty.
     */
    public static int heights() {
        return heightTexture;
    }

    static int generation() {
        return generation;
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

    /** Marks the grid as not ready and forces the next update to rebuild it. */
    static void forget() {
        // Clearing ready also makes hasField false, so inject does nothing until the next swap.
        // The textures themselves are kept.
        ready = false;
        builtVersion = -1;
        builtGlowVersion = -1;
    }

    // ---- everything the shaders are fed ---------------------------------

    /**
     * Pack one light into an emission texel: RGB normalised to its brightest
     * channel, then reach and rhythm in the low byte.
     *
     * <p>The colour is stored relative to its brightest channel. The last byte holds the reach,
     * quantised to 62 steps, shifted left by two over two rhythm bits, plus one so that no
     * entry is ever zero.
     *
     * @param radius    blocks
     * @param intensity widens the reach
     * @param behavior  see {@link Tuning}
     */
    static int pack(float red, float green, float blue,
                     float radius, float intensity, int behavior) {
        // The 0.001 floor keeps a black light from dividing by zero.
        float peak = Math.max(Math.max(red, green), Math.max(blue, 0.001f));
        int r = Math.round(Mth.clamp(Tuning.saturate(red, peak) / peak, 0f, 1f) * 255f);
        int g = Math.round(Mth.clamp(Tuning.saturate(green, peak) / peak, 0f, 1f) * 255f);
        int b = Math.round(Mth.clamp(Tuning.saturate(blue, peak) / peak, 0f, 1f) * 255f);

        float nominal = Mth.clamp(radius * Tuning.reach() * (1 + 0.55f * intensity), 1, 15);
        // The high nibble of the behavior holds periods, the low one steps; only their presence is kept.
        int mode = Tuning.behavior(behavior);
        // Pulse takes bit 0 of the low byte, flicker bit 1, and range bits 2 to 7.
        int pulse = (mode >> 4) > 0 ? 1 : 0;
        int flicker = (mode & 0xF) > 0 ? 2 : 0;
        int range = Math.round(nominal / 15f * 62f);
        // The + 1 applies to the whole low byte, not to the colour. Reach is clamped to 1 to 15,
        // so range is 4 to 62. At 15 the low byte is 62 << 2 | 2 | 1, plus 1, which is 252; at 1
        // it is 17. So it never carries into blue and is never zero.
        return r << 24 | g << 16 | b << 8 | (range << 2 | flicker | pulse) + 1;
    }

    /**
     * Paint dynamic lights into the emission texture and return how many
     * cells this wrote.
     *
     * <p>Cells painted by the previous call are put back from
     * {@link #builtEmission} first, so a light that switched off leaves no mark.
     * Lights outside the volume or inside a full-block cell are skipped, as are lights past the
     * capacity of {@link #injected}.
     *
     * @return the number of texels written
     */
    static int inject(List<Light> lights) {
        // Returns early only when there is no field, or when there is nothing to revert and
        // nothing to place. An empty list still has to revert the cells painted last call.
        if (!hasField() || injectedCount == 0 && lights.isEmpty()) return 0;

        // Reset any unpack state a previous upload left behind, or the texels
        // would land in the wrong cells.
        VeilUploadGuard.reset();
        // Alignment 1 is set for the single 4-byte texel. It goes back to 4, the GL default, once
        // the writes are done.
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, emissionTexture);

        // Reverted cells count as written too.
        int written = injectedCount;
        frameBox = null;

        // This revert has to run even when nothing lights this frame, or what
        // was painted for the torch that went out would stay in the cells
        // until something else happened to overwrite them.
        for (int i = 0; i < injectedCount; i++) {
            // Each cell is four bytes, read back in the same big-endian order that write uses.
            int base = injected[i] * 4;
            int value = (builtEmission[base] & 0xFF) << 24
                | (builtEmission[base + 1] & 0xFF) << 16
                | (builtEmission[base + 2] & 0xFF) << 8
                | (builtEmission[base + 3] & 0xFF);
            write(injected[i], value);
        }
        injectedCount = 0;

        // And place the new ones.
        for (Light light : lights) {
            int x = Mth.floor(light.x()) - originX;
            int y = Mth.floor(light.y()) - originY;
            int z = Mth.floor(light.z()) - originZ;
            if (x < 0 || y < 0 || z < 0 || x >= SIZE || y >= SIZE || z >= SIZE) continue;

            // The box grows before the solid and capacity checks, so it also covers lights that
            // end up not written.
            frameBox = Box.union(frameBox, Box.around(x, y, z, 16, SIZE));

            // Skip cells whose alpha byte is 0xFF, and stop recording once the list is full.
            int index = x + y * SIZE + z * SIZE * SIZE;
            // An alpha byte of 0xFF marks an opaque cell, so the light would sit inside the block.
            if (builtCells[index * 4 + 3] == (byte) 0xFF) continue;
            // This continues rather than breaks. Lights past the capacity still grow frameBox
            // above, but they are neither written nor reverted by the next call.
            if (injectedCount == injected.length) continue;

            write(index, pack(
                light.red(), light.green(), light.blue(), light.radius(),
                light.intensity(), light.behavior()));
            injected[injectedCount++] = index;
            written++;
        }

        GL11.glBindTexture(GL12.GL_TEXTURE_3D, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        return written;
    }

    /** The cpu copy things must be tested against, in the grid's own frame. */
    static byte[] cells() {
        return builtCells;
    }

    /** Writes one packed texel into the bound 3D texture. */
    static void write(int index, int value) {
        // Allocated natively once and reused. The caller must have bound the 3D texture and set
        // the unpack alignment.
        if (texel == null) texel = MemoryUtil.memAlloc(4);
        texel.clear()
            .put((byte) (value >>> 24)).put((byte) (value >>> 16))
            .put((byte) (value >>> 8)).put((byte) value)
            .flip();
        int x = index % SIZE;
        int y = index / SIZE % SIZE;
        int z = index / (SIZE * SIZE);
        GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, x, y, z, 1, 1, 1,
            GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texel);
    }

    // ---- building --------------------------------------------------------

    /**
     * Runs on the worker thread. Reads the indexed sections, writes its own
     * grid, touches no GL.
     * Without {@code field} the emission field and its emitters stay null.
     * Returns {@code null} if the scan failed.
     */
    private static Built build(
        int originX,
        int originY,
        int originZ,
        int version,
        int glowVersion,
        boolean field,
        SubLevelSolids.Snapshot hulls
    ) {
        long started = System.nanoTime();
        try {
            // 128^3 cells at 4 bytes each is 8 MiB, allocated fresh on the worker for every build.
            byte[] grid = new byte[SIZE * SIZE * SIZE * 4];
            byte[] emission = field ? new byte[SIZE * SIZE * SIZE * 4] : null;
            long[][] sections = new long[8 * 8 * 8][];
            int[][] filters = new int[sections.length][];
            int[][] parts = new int[sections.length][];
            int[][] emitters = field ? new int[sections.length][] : null;

            int regionIndex = 0;
            for (int x = 0; x < 8; x++)
                for (int y = 0; y < 8; y++)
                    for (int z = 0; z < 8; z++, regionIndex++) {
                        long key = SectionPos.asLong(
                            (originX >> 4) + x,
                            (originY >> 4) + y,
                            (originZ >> 4) + z
                        );

                        long[] solid = LightIndex.solids(key);
                        // Stored even when null, so a section that appears later reads as changed.
                        sections[regionIndex] = solid;
                        if (solid != null) {
                            GridCells.fill(grid, solid, x << 4, y << 4, z << 4);
                        }

                        int[] filter = LightIndex.filters(key);
                        filters[regionIndex] = filter;
                        if (filter != null) {
                            GridCells.tint(grid, filter, x << 4, y << 4, z << 4);
                        }

                        int[] part = LightIndex.parts(key);
                        parts[regionIndex] = part;
                        if (part != null) {
                            GridCells.shape(grid, part, x << 4, y << 4, z << 4);
                        }

                        if (field) {
                            int[] sources = LightIndex.emitters(key);
                            emitters[regionIndex] = sources;
                            if (sources != null) {
                                splat(emission, sources, x << 4, y << 4, z << 4);
                            }
                        }
                    }

            // Moving solids the static sections do not hold.
            SubLevelSolids.stamp(grid, hulls.hulls(), originX, originY, originZ, SIZE);
            byte[] heights = heights(grid);

            VortexProfiler.recordBuild(System.nanoTime() - started);
            return new Built(originX, originY, originZ, version, glowVersion,
                hulls.signature(), grid, sections, filters, parts, emission,
                emitters, heights);
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught, and update discards the null result.
            CreateSubmarine.LOGGER.warn("Couldn't build the Vortex shadow grid", e);
            return null;
        }
    }

    /**
     * Stamp one section's emitters, given as pairs of local cell and packed
     * colour, into the emission field.
     */
    private static void splat(byte[] emission, int[] sources, int originX, int originY, int originZ) {
        for (int k = 0; k < sources.length; k += 2) {
            int cell = sources[k];
            int x = originX + (cell & 15);
            // A local cell packs x in the low four bits, z in the next four and y above them, so
            // 0x3A5 is x 5, z 10, y 3. y is not masked, so cells must stay below 4096.
            int y = originY + (cell >> 8);
            int z = originZ + ((cell >> 4) & 15);
            int index = (x + y * SIZE + z * SIZE * SIZE) * 4;
            // Later emitters in the same cell overwrite earlier ones.
            emission[index] = (byte) (sources[k + 1] >>> 24);
            emission[index + 1] = (byte) (sources[k + 1] >>> 16);
            emission[index + 2] = (byte) (sources[k + 1] >>> 8);
            emission[index + 3] = (byte) sources[k + 1];
        }
    }

    /**
     * Find each column's top: one byte per column, 1 + the elevation of the
     * highest cell with a nonzero alpha byte, or 0 when there is none.
     */
    private static byte[] heights(byte[] grid) {
        byte[] heights = new byte[SIZE * SIZE];
        for (int z = 0; z < SIZE; z++)
            for (int x = 0; x < SIZE; x++) {
                for (int y = SIZE - 1; y >= 0; y--) {
                    if (grid[(x + y * SIZE + z * SIZE * SIZE) * 4 + 3] != 0) {
                        // The cast wraps 128 to -128, but the R8 texture reads the byte unsigned,
                        // so the top layer still yields 128. Any nonzero alpha counts, not only
                        // opaque cells.
                        heights[x + z * SIZE] = (byte) (y + 1);
                        break;
                    }
                }
            }
        return heights;
    }

    /**
     * Main thread. Hands the built grid to the GPU a slab at a time, so no
     * single frame has to swallow the whole 8 MB of it.
     */
    private static void receive(Built built) {
        if (staging == null) staging = MemoryUtil.memAlloc(SIZE * SIZE * SIZE * 4);
        // The whole volume is copied into the native buffer now, and the GPU takes it a slab at a
        // time from there.
        staging.clear().put(built.cells()).flip();

        if (built.emission() != null) {
            if (emissionStaging == null) emissionStaging = MemoryUtil.memAlloc(SIZE * SIZE * SIZE * 4);
            emissionStaging.clear().put(built.emission()).flip();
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

    /** Upload up to 16 slabs this frame, and swap in when the last of them is done. */
    private static void uploadSlices() {
        Built built = incoming;
        int slices = Math.min(SLICES_PER_FRAME, SIZE - incomingSlice);
        int plane = SIZE * SIZE * 4;

        // Reset any unpack state a previous upload left behind.
        VeilUploadGuard.reset();
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);

        // Created lazily. After a swap the back texture holds the previous volume and is refilled
        // by the next build. The first swap hands back id 0, so one more texture is created for
        // the second build.
        if (backTexture == 0) {
            backTexture = create3D(GL12.GL_RGBA8, GL11.GL_RGBA, GL11.GL_LINEAR);
        }
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, backTexture);
        // z is the slowest axis, so each depth slice is one contiguous 65,536-byte plane. Sixteen
        // slices are 1 MiB per texture, and a whole volume takes 8 frames.
        staging.limit((incomingSlice + slices) * plane).position(incomingSlice * plane);
        GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, 0, 0, incomingSlice,
            SIZE, SIZE, slices, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, staging);
        long bytes = (long) slices * plane;

        if (built.emission() != null) {
            if (backEmission == 0) {
                // Nearest filtering, because blending neighbouring packed entries would mix their
                // reach and rhythm bits.
                backEmission = create3D(GL12.GL_RGBA8, GL11.GL_RGBA, GL11.GL_NEAREST);
            }
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, backEmission);
            emissionStaging.limit((incomingSlice + slices) * plane).position(incomingSlice * plane);
            GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, 0, 0, incomingSlice,
                SIZE, SIZE, slices, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, emissionStaging);
            bytes += (long) slices * plane;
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
        int previous = texture;
        texture = backTexture;
        backTexture = previous;

        if (built.emission() != null) {
            int previousEmission = emissionTexture;
            emissionTexture = backEmission;
            backEmission = previousEmission;
        }

        uploadHeights(built.heights());

        incoming = null;

        originX = built.x();
        originY = built.y();
        originZ = built.z();
        builtVersion = built.version();
        builtGlowVersion = built.glowVersion();
        builtHulls = built.hulls();
        // Keep what was scanned, so a later check can compare each section by identity.
        builtSections = built.sections();
        builtFilters = built.filters();
        builtParts = built.parts();
        builtEmitters = built.emitters();
        lit = false;
        builtBox = null;
        frameBox = null;
        if (builtEmitters != null) {
            // Every section with emitters, grown by a section on each side.
            for (int i = 0, x = 0; x < 8; x++)
                for (int y = 0; y < 8; y++)
                    for (int z = 0; z < 8; z++, i++) {
                        if (builtEmitters[i] != null) {
                            lit = true;
                            // Each box is a section grown by 16 on each side and clamped to the
                            // volume. Section x 0 spans 0 to 32, and section x 7 spans 96 to 128.
                            builtBox = Box.union(builtBox, new Box(
                                Math.max(0, x * 16 - 16), Math.max(0, y * 16 - 16), Math.max(0, z * 16 - 16),
                                Math.min(SIZE, x * 16 + 32), Math.min(SIZE, y * 16 + 32), Math.min(SIZE, z * 16 + 32)));
                        }
                    }
        }
        builtCells = built.cells();
        builtEmission = built.emission();
        withField = built.emission() != null;
        // The patches went into the texture that is now at the back. It is swapped in again only
        // after a build with a field overwrites all its slices, so there is nothing left to
        // revert.
        injectedCount = 0;
        generation++;
        ready = true;
    }

    /** Uploads the column heights as a 128 x 128 single-channel texture, one byte per column. */
    private static void uploadHeights(byte[] heights) {
        if (heightStaging == null) heightStaging = MemoryUtil.memAlloc(SIZE * SIZE);
        heightStaging.clear().put(heights).flip();
        if (heightTexture == 0) {
            heightTexture = GlStateManager._genTexture();
            GlStateManager._bindTexture(heightTexture);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_R8,
                SIZE, SIZE, 0, GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        } else {
            GlStateManager._bindTexture(heightTexture);
        }
        // Unpack alignment is back at 4 here, restored by uploadSlices before the swap. Rows of
        // 128 bytes are a multiple of 4, so they are read correctly.
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, SIZE, SIZE,
            GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, heightStaging);
        GlStateManager._bindTexture(0);
    }

    /** Allocates an empty 3D texture of the volume's size, unmipmapped and clamped at the edges. */
    private static int create3D(int internalFormat, int format, int filter) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, id);
        // No mipmap levels are allocated, so the filter passed in must be a non-mipmap one, or the
        // texture is incomplete.
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL12.GL_CLAMP_TO_EDGE);
        GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, internalFormat, SIZE, SIZE, SIZE, 0,
            format, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        return id;
    }
}
