// Stand-in for Minecraft's noise column: one column of generated blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseColumn(int minY, BlockState[] column) {
    public BlockState getBlock(BlockPos pos) {
        return column[pos.getY() - minY];
    }
}
