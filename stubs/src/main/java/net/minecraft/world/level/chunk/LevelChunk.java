// Stand-in for Minecraft's loaded chunk: a column of sections over its level's blocks, which it reads and sets.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public int getSectionsCount() {
        return level.getHeight() >> 4;
    }

    public int getSectionIndex(int y) {
        return getSectionIndexFromSectionY(y >> 4);
    }

    public int getSectionIndexFromSectionY(int sectionY) {
        return sectionY - (level.getMinBuildHeight() >> 4);
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + (level.getMinBuildHeight() >> 4);
    }

    /**
     * Builds a new section from the level's blocks on every call, while Minecraft returns the
     * chunk's stored section, so writes to this copy are lost.
     */
    public LevelChunkSection getSection(int index) {
        int baseX = chunkPos.x << 4;
        int baseY = getSectionYFromSectionIndex(index) << 4;
        int baseZ = chunkPos.z << 4;
        Object[] states = new Object[4096];
        for (int i = 0; i < 4096; i++) {
            states[i] = level.getBlockState(new BlockPos(baseX + (i & 15), baseY + (i >> 8), baseZ + (i >> 4 & 15)));
        }
        return new LevelChunkSection(new PalettedContainer<>(states));
    }

    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = level.getBlockState(pos);
        if (old == state) {
            return null;
        }
        level.blocks().put(pos.immutable(), state);
        return old;
    }
}
