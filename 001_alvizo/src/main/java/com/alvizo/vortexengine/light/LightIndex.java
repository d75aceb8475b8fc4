/*
 * Keeps a client-side index of loaded chunks outside the sub-level area, per 16×16×16 section. For
 * each section it holds the glow emitters and, when shadows are on, a bitset of fully occluding
 * blocks, partial octant masks and beacon-beam tints. Chunk loads and block changes copy a
 * section's block states on the calling thread and queue the per-block gathering on one
 * low-priority worker. The worker writes results into concurrent maps and bumps a version counter
 * only when a section's data actually changed. A generation counter, bumped on every clear, makes
 * queued work from before the reset drop its results. Readers compare versions to decide when to
 * rebuild, then query per-section arrays or the emitters near the camera.
 */
package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.CreateSubmarine;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.BeaconBeamBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * The streaming index: every lit section and every shadow-casting section held as plain
 * arrays, gathered on a side thread. Sub-levels contribute through their own indices instead.
 */
public class LightIndex {

    /**
     * Counts for display: sections with emitters, sections with at least one fully covered block
     * (sections holding only tints or partial covers are not counted), and individual emitters.
     */
    public record Census(int glowSections, int solidSections, int emitters) {
    }

    /** One emitter, worldspace. */
    record Emitter(double x, double y, double z, int packed) {
    }

    /**
     * One thread runs the tasks in submission order, so an unload's removal queued after a chunk's
     * scans runs after them. It is a daemon thread, so it does not keep the JVM alive.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(
            runnable -> {
                Thread thread = new Thread(runnable, "Vortex light index");
                thread.setDaemon(true);
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            });

    /** Per section: bit i is set when block i fully occludes (see {@link ShadowGrid}): 64 longs. */
    private static final Map<Long, long[]> SOLIDS = new ConcurrentHashMap<>();

    /**
     * Per glass-filtered section, the filters: (x | z&lt;&lt;4 | y&lt;&lt;8) block index, color.
     */
    private static final Map<Long, int[]> FILTERS = new ConcurrentHashMap<>();

    /**
     * Per section, the octant masks (see {@link #octants}) of blocks that neither fill the cell nor
     * miss it.
     */
    private static final Map<Long, int[]> PARTS = new ConcurrentHashMap<>();

    /** The octant mask of one block state, memoized: masks depend only on the state, computed once. */
    private static final Map<BlockState, Integer> SHAPES = new ConcurrentHashMap<>();

    /**
     * Per section, pairs of (block index x | z<<4 | y<<8, packed glow). A section with no emitters
     * has no entry rather than an empty array.
     */
    private static final Map<Long, int[]> EMITTERS = new ConcurrentHashMap<>();
    /**
     * Chunk keys are recorded even while indexing is off, so rescanAll can rebuild from them
     * later; unloads remove them.
     */
    private static final Set<Long> CHUNKS = new HashSet<>();

    /**
     * Bumped whenever any section's emitter list changes or the index is cleared.
     */
    private static final AtomicInteger GLOW_VERSION = new AtomicInteger();
    /**
     * Bumped when any section's solids, filters or parts change, or on clear.
     */
    private static final AtomicInteger SOLID_VERSION = new AtomicInteger();
    /**
     * Snapshot by every queued task. A mismatch when the task runs means clear happened in
     * between.
     */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    /**
     * Set only through sync. While inactive, loads just record the chunk and block changes are
     * ignored.
     */
    private static boolean active;
    private static boolean shadows;
    private static boolean automatic;

    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!event.getLevel().isClientSide() || !(event.getChunk() instanceof LevelChunk chunk)) return;

        // Chunks inside the sub-level area are left to the sub-level indices.
        SubLevelContainer container = SubLevelContainer.getContainer(chunk.getLevel());
        if (container != null && container.inBounds(chunk.getPos().x, chunk.getPos().z)) return;

        // Recorded before the active check, so a chunk loaded while indexing is off is still
        // picked up by a later rescanAll.
        CHUNKS.add(chunk.getPos().toLong());
        if (active) {
            scan(chunk);
        }
    }

    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!event.getLevel().isClientSide()) return;

        ChunkPos pos = event.getChunk().getPos();
        CHUNKS.remove(pos.toLong());
        // Captured now so the removal is skipped if the index is cleared before the worker reaches
        // it.
        int generation = GENERATION.get();
        WORKER.execute(() -> {
            if (generation != GENERATION.get()) return;

            // Matches every vertical section of the unloaded chunk, since only the x and z of the
            // section key are compared.
            Predicate<Long> inChunk = section -> SectionPos.x(section) == pos.x && SectionPos.z(section) == pos.z;
            if (EMITTERS.keySet().removeIf(inChunk)) {
                GLOW_VERSION.incrementAndGet();
            }

            // The three removals are evaluated separately. Folding them into one || expression
            // would short-circuit and leave later maps unpurged.
            boolean solids = SOLIDS.keySet().removeIf(inChunk);
            boolean filters = FILTERS.keySet().removeIf(inChunk);
            boolean parts = PARTS.keySet().removeIf(inChunk);
            if (solids || filters || parts) {
                SOLID_VERSION.incrementAndGet();
            }
        });
    }

    /**
     * Forgets every chunk and deactivates. The next sync with usable set therefore differs from
     * the stored state and triggers a rescan.
     */
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!event.getLevel().isClientSide()) return;
        CHUNKS.clear();
        clear();
        active = false;
        VortexLights.clear();
    }

    /**
     * Rescans the changed block's section when the change touches glows or shadows; inside a
     * sub-level, marks that sub-level dirty instead.
     */
    public static void onBlockChanged(LevelChunk chunk, BlockPos pos, BlockState old, BlockState state) {
        if (!active) return;

        // Both directions count: a light placed or a light removed.
        boolean glow = GlowDefinitions.glows(old) || GlowDefinitions.glows(state);

        // A change matters for shadows when the cells cover differently or glass tints differently.
        Map<BlockState, Glow> definitions = GlowDefinitions.all();
        // Masks are compared as numbers. For example, stone (255) replaced by a bottom slab (51)
        // is a shadow change, while stone replaced by another full cube is not.
        boolean solid = shadows && (cover(old, definitions) != cover(state, definitions)
                || filter(old) != filter(state));
        if (!glow && !solid) return;

        // Sub-levels keep their own indices.
        if (Sable.HELPER.getContaining(chunk.getLevel(), chunk.getPos()) instanceof SubLevel subLevel) {
            if (glow) {
                SubLevelGlows.markDirty(subLevel.getUniqueId());
            }
            if (solid) {
                SubLevelSolids.markDirty(subLevel.getUniqueId());
            }
            return;
        }

        // Heights outside the chunk's section range yield an out-of-range index and are ignored.
        // Otherwise the whole section of 4096 blocks is rescanned, not just the one block.
        int index = chunk.getSectionIndex(pos.getY());
        if (index < 0 || index >= chunk.getSectionsCount()) return;
        scan(chunk, index, definitions);
    }

    /** Cheap; it only acts when something changed. */
    static void sync(boolean usable, boolean withShadows, boolean withAutomatic) {
        if (usable == active && withShadows == shadows && withAutomatic == automatic) return;
        active = usable;
        shadows = withShadows;
        automatic = withAutomatic;
        // Any change, including shadows being switched, rebuilds from scratch. Turning shadows off
        // this way drops their maps through the clear in rescanAll.
        if (usable) {
            rescanAll();
        } else {
            clear();
        }
    }

    /**
     * Restarts the index from the loaded chunks.
     */
    public static void rescanAll() {
        if (!active) return;

        ClientLevel level = Minecraft.getInstance().level;
        // Cleared before the level check, so the index ends empty even with no level.
        clear();
        if (level == null) return;

        for (long key : CHUNKS) {
            // The false argument asks only for chunks already present; recorded keys whose chunk
            // is gone are skipped.
            LevelChunk chunk = level.getChunkSource().getChunk(ChunkPos.getX(key), ChunkPos.getZ(key), false);
            if (chunk != null) {
                scan(chunk);
            }
        }
    }

    static int glowVersion() {
        return GLOW_VERSION.get();
    }

    static int solidVersion() {
        return SOLID_VERSION.get();
    }

    /**
     * These four lookups return null for a section with nothing of that kind, because empty
     * results are stored as removals.
     */
    static long[] solids(long section) {
        return SOLIDS.get(section);
    }

    static int[] filters(long section) {
        return FILTERS.get(section);
    }

    static int[] parts(long section) {
        return PARTS.get(section);
    }

    static int[] emitters(long section) {
        return EMITTERS.get(section);
    }

    /** Whether any indexed emitter section lies within reach of the camera. */
    static boolean emittersWithin(Vec3 camera, int distance) {
        // A section's center-to-corner distance is √3·8 ≈ 13.86, so padding by 14 keeps sections
        // whose center is out of reach but whose corner is inside. With distance 32, reach = 46² =
        // 2116.
        double reach = (distance + 14) * (distance + 14); // + half a section diagonal
        for (long key : EMITTERS.keySet()) {
            double dx = (SectionPos.x(key) << 4) + 8 - camera.x;
            double dy = (SectionPos.y(key) << 4) + 8 - camera.y;
            double dz = (SectionPos.z(key) << 4) + 8 - camera.z;
            if (dx * dx + dy * dy + dz * dz <= reach) return true;
        }
        return false;
    }

    /**
     * A coarse pass rejects whole sections by their center against the padded reach. A fine pass
     * then keeps each emitter whose block center lies within the exact distance.
     */
    static List<Emitter> emittersNear(Vec3 camera, int distance) {
        List<Emitter> near = new ArrayList<>();
        double reach = distance * distance;
        double sectionReach = (distance + 14) * (distance + 14);
        for (Map.Entry<Long, int[]> entry : EMITTERS.entrySet()) {
            long key = entry.getKey();
            int baseX = SectionPos.x(key) << 4;
            int baseY = SectionPos.y(key) << 4;
            int baseZ = SectionPos.z(key) << 4;

            double dx = baseX + 8 - camera.x;
            double dy = baseY + 8 - camera.y;
            double dz = baseZ + 8 - camera.z;
            if (dx * dx + dy * dy + dz * dz > sectionReach) continue;

            int[] emitters = entry.getValue();
            for (int i = 0; i < emitters.length; i += 2) {
                int local = emitters[i];
                // Unpacks the local index and adds 0.5 to each axis to get the block center. For
                // example, local 0x1A3 gives x=3, z=10, y=1.
                double x = baseX + (local & 15) + 0.5;
                double y = baseY + (local >> 8) + 0.5;
                double z = baseZ + ((local >> 4) & 15) + 0.5;
                if (camera.distanceToSqr(x, y, z) <= reach) {
                    near.add(new Emitter(x, y, z, emitters[i + 1]));
                }
            }
        }
        return near;
    }

    /** The glows within reach of the camera as omni lights, their glow read from the block now there. */
    static List<Light> near(Vec3 camera, int distance) {
        List<Light> near = new ArrayList<>();
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return near;
        Map<BlockState, Glow> definitions = GlowDefinitions.all();
        for (Emitter e : emittersNear(camera, distance)) {
            // The glow is looked up from the block in the level now, not from the packed value. An
            // emitter whose block changed before the worker reindexed simply yields no light.
            Glow glow = definitions.get(level.getBlockState(BlockPos.containing(e.x(), e.y(), e.z())));
            if (glow != null) near.add(glow.at(e.x(), e.y(), e.z()));
        }
        return near;
    }

    public static Census census() {
        int emitters = 0;
        for (int[] value : EMITTERS.values()) {
            // Each emitter takes two ints, the index and the packed glow.
            emitters += value.length / 2;
        }
        return new Census(EMITTERS.size(), SOLIDS.size(), emitters);
    }

    /**
     * Everything, including the sub-levels' contributions.
     */
    private static void clear() {
        SubLevelGlows.clear();
        SubLevelSolids.clear();
        // A finishing scan must not put its chunk's contribution back.
        GENERATION.incrementAndGet();
        SOLIDS.clear();
        FILTERS.clear();
        PARTS.clear();
        EMITTERS.clear();
        // Both versions are bumped even if the maps were already empty, so readers drop whatever
        // they built from the old contents.
        GLOW_VERSION.incrementAndGet();
        SOLID_VERSION.incrementAndGet();
    }

    private static void scan(LevelChunk chunk) {
        Map<BlockState, Glow> definitions = GlowDefinitions.all();
        // With no glow definitions and shadows off, nothing in any section could be gathered.
        if (definitions.isEmpty() && !shadows) return;

        for (int index = 0; index < chunk.getSectionsCount(); index++) {
            scan(chunk, index, definitions);
        }
    }

    /** @param definitions the glow definitions, shared by every section of one chunk scan. */
    private static void scan(LevelChunk chunk, int index, Map<BlockState, Glow> definitions) {
        LevelChunkSection section = chunk.getSection(index);
        long key = SectionPos.asLong(chunk.getPos().x, chunk.getSectionYFromSectionIndex(index), chunk.getPos().z);

        // Palette-level checks decide which collectors run, so irrelevant sections skip the
        // 4096-block walk. A false flag makes the worker produce null, which removes that
        // section's old entry.
        boolean empty = section.hasOnlyAir();
        boolean lit = !empty && section.maybeHas(definitions::containsKey);
        boolean solid = shadows && !empty && section.maybeHas(state -> cover(state, definitions) != 0);
        boolean tinted = shadows && !empty && section.maybeHas(state -> filter(state) != 0);
        // Captured so the worker applies the shadow setting in force when the scan was queued.
        boolean withShadows = shadows;
        // The worker reads this copy, not the live section, so later block edits on the calling
        // thread do not race with the gathering. No copy is made when nothing will be gathered.
        PalettedContainer<BlockState> states = lit || solid || tinted ? section.getStates().copy() : null;
        int generation = GENERATION.get();

        WORKER.execute(() -> {
            try {
                // The gathering runs on the worker, on a copy of the section's states.
                int[] gathered = lit ? collectEmitters(states, definitions) : null;
                long[] marks = solid ? collectSolids(states, definitions) : null;
                int[] parts = solid ? collectParts(states, definitions) : null;
                int[] gatheredFilters = tinted ? collectFilters(states) : null;

                if (generation != GENERATION.get()) return; // the index was cleared while we worked

                // Arrays.equals treats two nulls as equal. A section that had and still has
                // nothing therefore bumps no version.
                if (!Arrays.equals(EMITTERS.get(key), gathered)) {
                    if (gathered == null) EMITTERS.remove(key);
                    else EMITTERS.put(key, gathered);
                    GLOW_VERSION.incrementAndGet();
                }
                // With shadows off, the shadow maps are left untouched.
                if (!withShadows) return;

                boolean changed = false;
                if (!Arrays.equals(SOLIDS.get(key), marks)) {
                    if (marks == null) SOLIDS.remove(key);
                    else SOLIDS.put(key, marks);
                    changed = true;
                }
                if (!Arrays.equals(FILTERS.get(key), gatheredFilters)) {
                    if (gatheredFilters == null) FILTERS.remove(key);
                    else FILTERS.put(key, gatheredFilters);
                    changed = true;
                }
                if (!Arrays.equals(PARTS.get(key), parts)) {
                    if (parts == null) PARTS.remove(key);
                    else PARTS.put(key, parts);
                    changed = true;
                }
                if (changed) {
                    SOLID_VERSION.incrementAndGet();
                }
            } catch (RuntimeException e) {
                // The failing section keeps its previous entries; other queued sections still run.
                CreateSubmarine.LOGGER.warn("Couldn't index the light of section {}", SectionPos.of(key), e);
            }
        });
    }

    /**
     * The octants of the block cell a state covers, as a bitmask (octant index bits: 1 = +x, 2 = +y,
     * 4 = +z): 0 for air, light emitters, glowing blocks and anything that neither occludes nor is
     * tinted glass, a door or a trapdoor.
     */
    static int cover(BlockState state, Map<BlockState, Glow> definitions) {
        // A block that emits light, or any configured glow, casts no shadow, even when it is a
        // solid cube.
        if (state.isAir() || state.getLightEmission() != 0) {
            return 0;
        }
        if (definitions.containsKey(state)) {
            return 0;
        }

        boolean opaque = state.canOcclude()
                || state.is(Blocks.TINTED_GLASS)
                || state.getBlock() instanceof DoorBlock
                || state.getBlock() instanceof TrapDoorBlock;
        if (!opaque) {
            return 0;
        }
        // The shape is read with an empty getter at the origin, so the mask depends only on the
        // state and can be cached.
        return SHAPES.computeIfAbsent(state, LightIndex::octants);
    }

    private static int octants(BlockState state) {
        try {
            int mask = 0;
            for (AABB box : state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).toAabbs()) {
                // Multi-box shapes are the union of each box's octants.
                mask |= octants(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
            }
            return mask;
        } catch (RuntimeException e) {
            return 255; // no shape available: stand in as a full cube
        }
    }

    /** The octants a box covers: an octant counts when the box overlaps it by at least 3/16 of a
     * block on every axis. */
    static int octants(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        int mask = 0;
        for (int i = 0; i < 8; i++) {
            // Octant i starts at half-block offsets chosen by its bits. For example, i=5 starts at
            // (0.5, 0, 0.5).
            double x = (i & 1) * 0.5;
            double y = ((i >> 1) & 1) * 0.5;
            double z = ((i >> 2) & 1) * 0.5;
            if (covers(minX, maxX, x) && covers(minY, maxY, y) && covers(minZ, maxZ, z)) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    private static boolean covers(double min, double max, double start) {
        // Overlap of [min,max] with the half-cell [start,start+0.5]. A centered post from 0.375 to
        // 0.625 overlaps each half by only 0.125, below the 0.1875 threshold, so it covers no
        // octant.
        return Math.min(max, start + 0.5) - Math.max(min, start) >= 0.1875;
    }

    /**
     * The tint a non-occluding beacon-beam block casts: the complement of its dye color, as a raw
     * RGB24 plus the marker bit, 0 for anything else.
     */
    static int filter(BlockState state) {
        if (!(state.getBlock() instanceof BeaconBeamBlock beacon) || state.canOcclude()) {
            return 0;
        }
        int color = beacon.getColor().getTextureDiffuseColor();
        // Each channel is inverted; for example, a red channel of 255 becomes 0.
        int r = 255 - (color >> 16 & 255);
        int g = 255 - (color >> 8 & 255);
        int b = 255 - (color & 255);
        // Bit 24 keeps the result nonzero even when all three complements are 0, so 0 stays
        // reserved for "no filter".
        return 1 << 24 | r << 16 | g << 8 | b;
    }

    private static int[] collectFilters(PalettedContainer<BlockState> states) {
        // Pairs of (block index, filter) in a growable array. It starts at 16 pairs, doubles when
        // full, is trimmed to size, and becomes null when nothing was found.
        int[] filters = new int[32];
        int count = 0;
        for (int i = 0; i < 4096; i++) {
            // Index i decodes as x = i & 15, z = (i >> 4) & 15, y = i >> 8, the same layout the
            // emitter arrays use.
            int filter = filter(states.get(i & 15, i >> 8, (i >> 4) & 15));
            if (filter != 0) {
                if (count + 2 > filters.length) {
                    filters = Arrays.copyOf(filters, filters.length * 2);
                }
                filters[count++] = i;
                filters[count++] = filter;
            }
        }
        return count == 0 ? null : Arrays.copyOf(filters, count);
    }

    private static long[] collectSolids(PalettedContainer<BlockState> states, Map<BlockState, Glow> definitions) {
        // 4096 bits, one per block; bit i lives in word i >> 6. For example, block 130 sets bit 2
        // of word 2.
        long[] bits = new long[64];
        boolean any = false;
        for (int i = 0; i < 4096; i++) {
            // Only complete cubes (mask 255) go here; partial masks go to collectParts.
            if (cover(states.get(i & 15, i >> 8, (i >> 4) & 15), definitions) == 255) {
                bits[i >> 6] |= 1L << (i & 63);
                any = true;
            }
        }
        return any ? bits : null;
    }

    /** Partial covers only (0 < mask < 255). */
    private static int[] collectParts(PalettedContainer<BlockState> states, Map<BlockState, Glow> definitions) {
        int[] parts = new int[32];
        int count = 0;
        for (int i = 0; i < 4096; i++) {
            int mask = cover(states.get(i & 15, i >> 8, (i >> 4) & 15), definitions);
            if (mask == 0 || mask == 255) continue;
            if (count + 2 > parts.length) {
                parts = Arrays.copyOf(parts, parts.length * 2);
            }
            parts[count++] = i;
            parts[count++] = mask;
        }
        return count == 0 ? null : Arrays.copyOf(parts, count);
    }

    private static int[] collectEmitters(PalettedContainer<BlockState> states, Map<BlockState, Glow> definitions) {
        // Block index (x | y << 8 | z << 4), packed glow.
        int[] found = new int[32];
        int count = 0;
        for (int i = 0; i < 4096; i++) {
            Glow glow = definitions.get(states.get(i & 15, i >> 8, (i >> 4) & 15));
            if (glow == null) continue;
            if (count + 2 > found.length) {
                found = Arrays.copyOf(found, found.length * 2);
            }
            found[count++] = i;
            // The packed glow is stored next to the index, and emittersNear hands it on as
            // Emitter.packed.
            found[count++] = ShadowGrid.pack(glow.red(), glow.green(), glow.blue(),
                    glow.radius(), glow.intensity(), glow.behavior());
        }
        return count == 0 ? null : Arrays.copyOf(found, count);
    }
}
