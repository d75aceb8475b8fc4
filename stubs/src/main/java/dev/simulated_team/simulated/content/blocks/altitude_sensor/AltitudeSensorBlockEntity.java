// Stand-in for Simulated's altitude sensor: it shows its height in the world.
package dev.simulated_team.simulated.content.blocks.altitude_sensor;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import dev.ryanhcode.sable.Sable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class AltitudeSensorBlockEntity extends SmartBlockEntity {
    public AltitudeSensorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getVisualHeight(float partialTick) {
        return (float) Sable.HELPER.projectOutOfSubLevel(level, Vec3.atCenterOf(worldPosition)).y;
    }
}
