// Stand-in for Minecraft's Door block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public DoorBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Fixed shape; Minecraft's door shape follows facing, hinge and open state.
        return Shapes.box(0.0, 0.0, 0.0, 1.0, 1.0, 0.1875);
    }
}
