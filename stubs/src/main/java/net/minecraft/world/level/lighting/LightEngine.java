// Stand-in for Minecraft's light engine base: the light value each checked block holds.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LightChunkGetter;

import java.util.HashMap;
import java.util.Map;

public abstract class LightEngine {
    protected final LightChunkGetter chunkSource;
    protected final Map<Long, Integer> values = new HashMap<>();

    protected LightEngine(LightChunkGetter chunkSource) {
        this.chunkSource = chunkSource;
    }

    public abstract void checkBlock(BlockPos pos);

    public int getLightValue(BlockPos pos) {
        return values.getOrDefault(pos.asLong(), 0);
    }
}
