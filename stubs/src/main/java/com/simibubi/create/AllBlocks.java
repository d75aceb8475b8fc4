// Stand-in for Create's blocks: the gauge (a speedometer), registered with its item at Create's start.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.gauge.GaugeBlockEntity;
import com.simibubi.create.foundation.block.IBEBlock;
import net.minecraft.world.level.block.Block;

public class AllBlocks {
    public static final Block SPEEDOMETER = IBEBlock.register("create:speedometer", (pos, state) -> new GaugeBlockEntity(null, pos, state));

    public static void register() {
    }
}
