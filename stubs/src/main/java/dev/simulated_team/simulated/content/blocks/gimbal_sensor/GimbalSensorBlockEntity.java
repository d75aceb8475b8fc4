// Stand-in for Simulated's gimbal sensor: its needle settles toward level each tick and can be nudged.
package dev.simulated_team.simulated.content.blocks.gimbal_sensor;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GimbalSensorBlockEntity extends SmartBlockEntity {
    public float pitch;
    public float roll;

    public GimbalSensorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void tick() {
        pitch *= 0.8F;
        roll *= 0.8F;
    }

    public void randomNudge() {
        pitch += (level.random.nextFloat() - 0.5F) * 30.0F;
        roll += (level.random.nextFloat() - 0.5F) * 30.0F;
    }
}
