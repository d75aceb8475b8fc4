// Stand-in for Simulated's velocity sensor: its fan turns with the speed it measures.
package dev.simulated_team.simulated.content.blocks.velocity_sensor;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class VelocitySensorBlockEntity extends SmartBlockEntity {
    private float angle;
    private float prevAngle;

    public VelocitySensorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Both angles stay 0, so unlike Simulated's, this fan never turns.
     */
    public float getFanAngle(float partialTick) {
        return Mth.lerp(partialTick, prevAngle, angle);
    }
}
