// Stand-in for Minecraft's slab block, as a bottom slab.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Always a bottom half here, whereas Minecraft's shape follows the slab type.
 */
public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.box(0.0, 0.0, 0.0, 1.0, 0.5, 1.0);
    }
}
