package com.alvizo.theabyss.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Invisible ceiling block of the abyss.
 */
public class AbyssCeilingBlock extends Block {

    public AbyssCeilingBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /** Completely invisible in the render. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // INVISIBLE draws no model at all; collision and all other behaviour still come from the
        // properties given.
        return RenderShape.INVISIBLE;
    }
}
