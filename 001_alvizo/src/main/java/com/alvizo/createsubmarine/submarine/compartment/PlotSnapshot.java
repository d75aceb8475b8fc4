package com.alvizo.createsubmarine.submarine.compartment;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * A copy of a plot's block sections, read once through {@link LevelPlot#getChunk} and queried afterwards.
 * Sections of chunks that were not loaded are remembered as such.
 */
public class PlotSnapshot {
    public final int minX, minY, minZ, maxX, maxY, maxZ;
    private final int sectionX, sectionY, sectionZ;
    private final int sectionsX, sectionsY, sectionsZ;
    /** Copied states per section; {@code null} for an empty, out-of-range or unloaded section. */
    private final List<PalettedContainer<BlockState>> sections = new ArrayList<>();
    /** Whether each section's chunk was loaded when read. */
    private final boolean[] loaded;

    public PlotSnapshot(LevelPlot plot) {
        BoundingBox3ic box = plot.getBoundingBox();
        this.minX = box.minX();
        this.minY = box.minY();
        this.minZ = box.minZ();
        this.maxX = box.maxX();
        this.maxY = box.maxY();
        this.maxZ = box.maxZ();
        // The arithmetic shift floors, so negative coordinates map to the right section: -1 >> 4 =
        // -1.
        this.sectionX = this.minX >> 4;
        this.sectionY = this.minY >> 4;
        this.sectionZ = this.minZ >> 4;
        // Counts are inclusive. For example, min 5 and max 40 cover sections 0..2, which is 3
        // sections.
        this.sectionsX = (this.maxX >> 4) - this.sectionX + 1;
        this.sectionsY = (this.maxY >> 4) - this.sectionY + 1;
        this.sectionsZ = (this.maxZ >> 4) - this.sectionZ + 1;
        this.loaded = new boolean[this.sectionsX * this.sectionsY * this.sectionsZ];
        // The order y, z, x must match the index formula in get.
        for (int sy = 0; sy < this.sectionsY; sy++) {
            for (int sz = 0; sz < this.sectionsZ; sz++) {
                for (int sx = 0; sx < this.sectionsX; sx++) {
                    LevelChunk chunk = plot.getChunk(plot.toLocal(new ChunkPos(this.sectionX + sx, this.sectionZ + sz)));
                    if (chunk == null) {
                        this.sections.add(null);
                        continue;
                    }
                    // The list size before this add is the current flat index.
                    this.loaded[this.sections.size()] = true;
                    int index = chunk.getSectionIndexFromSectionY(this.sectionY + sy);
                    // A section outside the chunk's height still counts as loaded, so get reports
                    // air for it.
                    if (index < 0 || index >= chunk.getSectionsCount()) {
                        this.sections.add(null);
                        continue;
                    }
                    LevelChunkSection section = chunk.getSection(index);
                    // Air-only sections are stored as null and read back as air.
                    this.sections.add(section.hasOnlyAir() ? null : section.getStates().copy());
                }
            }
        }
    }

    /** The block in the plot, or {@code null} outside the snapshot or if its chunk was not loaded when read. */
    public BlockState get(int x, int y, int z) {
        int sx = (x >> 4) - this.sectionX;
        int sy = (y >> 4) - this.sectionY;
        int sz = (z >> 4) - this.sectionZ;
        if (sx < 0 || sx >= this.sectionsX || sy < 0 || sy >= this.sectionsY || sz < 0 || sz >= this.sectionsZ) {
            return null;
        }
        int index = (sy * this.sectionsZ + sz) * this.sectionsX + sx;
        if (!this.loaded[index]) {
            return null;
        }
        PalettedContainer<BlockState> states = this.sections.get(index);
        // Masking with 15 gives the position within the section, negative coordinates included.
        return states == null ? Blocks.AIR.defaultBlockState() : states.get(x & 15, y & 15, z & 15);
    }

    /** Passes every block state present in the snapshot, air included, possibly more than once. */
    public void palette(Consumer<BlockState> action) {
        // Air is passed up front because null sections, which stand for air, contribute no
        // palette.
        action.accept(Blocks.AIR.defaultBlockState());
        for (PalettedContainer<BlockState> states : this.sections) {
            if (states != null) {
                // Called for each entry of the section's palette, so a state present in several
                // sections is passed several times.
                states.count((state, count) -> action.accept(state));
            }
        }
    }
}
