// Stand-in for Minecraft's level light engine (the block light layer).
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LightChunkGetter;

public class LevelLightEngine {
    private final BlockLightEngine blockEngine;

    public LevelLightEngine(LightChunkGetter chunkSource) {
        this.blockEngine = new BlockLightEngine(chunkSource);
    }

    /**
     * Only the block layer is checked, while Minecraft also updates sky light here.
     */
    public void checkBlock(BlockPos pos) {
        blockEngine.checkBlock(pos);
    }

    public int getBlockLight(BlockPos pos) {
        return blockEngine.getLightValue(pos);
    }
}
