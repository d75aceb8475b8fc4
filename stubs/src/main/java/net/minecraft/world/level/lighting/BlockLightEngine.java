// Stand-in for Minecraft's block light engine: a checked block takes the light its state emits.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LightChunkGetter;

public final class BlockLightEngine extends LightEngine {
    public BlockLightEngine(LightChunkGetter chunkSource) {
        super(chunkSource);
    }

    @Override
    public void checkBlock(BlockPos pos) {
        values.put(pos.asLong(), getEmission(pos.asLong(), chunkSource.getLevel().getBlockState(pos)));
    }

    private int getEmission(long pos, BlockState state) {
        return state.getLightEmission();
    }
}
