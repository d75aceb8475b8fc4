// Stand-in for Sable's plot: a square of chunks far out in its level that holds one sub-level's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class LevelPlot {
    public static final int ORIGIN = 25_000_000;
    public static final int SIZE = 256;
    public final Level level;
    public final int plotX;
    public final int plotZ;

    public LevelPlot(Level level, int plotX, int plotZ) {
        this.level = level;
        this.plotX = plotX;
        this.plotZ = plotZ;
    }

    public int minX() {
        return ORIGIN + plotX * SIZE;
    }

    public int minZ() {
        return ORIGIN + plotZ * SIZE;
    }

    public int centerX() {
        return minX() + SIZE / 2;
    }

    public int centerZ() {
        return minZ() + SIZE / 2;
    }

    public boolean contains(double x, double z) {
        return x >= minX() && x < minX() + SIZE && z >= minZ() && z < minZ() + SIZE;
    }

    public LevelChunk getChunk(ChunkPos local) {
        return local.x < 0 || local.z < 0 || local.x >= SIZE >> 4 || local.z >= SIZE >> 4 ? null
                : new LevelChunk(level, new ChunkPos((minX() >> 4) + local.x, (minZ() >> 4) + local.z));
    }

    public ChunkPos toLocal(ChunkPos global) {
        return new ChunkPos(global.x - (minX() >> 4), global.z - (minZ() >> 4));
    }

    public BoundingBox3ic getBoundingBox() {
        int[] box = null;
        for (BlockPos p : level.placedBlocks()) {
            if (!contains(p.getX(), p.getZ()) || level.getBlockState(p).isAir()) {
                continue;
            }
            if (box == null) {
                box = new int[] {p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ()};
            }
            box[0] = Math.min(box[0], p.getX());
            box[1] = Math.min(box[1], p.getY());
            box[2] = Math.min(box[2], p.getZ());
            box[3] = Math.max(box[3], p.getX());
            box[4] = Math.max(box[4], p.getY());
            box[5] = Math.max(box[5], p.getZ());
        }
        return box == null ? null : new BoundingBox3i(box[0], box[1], box[2], box[3], box[4], box[5]);
    }
}
