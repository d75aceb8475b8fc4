// Stand-in for Create's gauge: the dial eases toward its target each tick.
package com.simibubi.create.content.kinetics.gauge;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GaugeBlockEntity extends SmartBlockEntity {
    public float dialTarget;
    public float dialState;

    public GaugeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void tick() {
        // Create also records the previous dial state each tick, which this stub does not.
        dialState += (dialTarget - dialState) * 0.125F;
    }
}
