package com.alvizo.highseas.block;

import net.minecraft.world.level.block.Block;

/** A sail block. Its model's sprites mark the sail vertices for shader packs. */
public class BoatSailBlock extends Block {

    public BoatSailBlock(Properties properties) {
        super(properties);
    }
}
