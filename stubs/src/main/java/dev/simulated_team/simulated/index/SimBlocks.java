// Stand-in for Simulated's blocks: the altitude, gimbal and velocity sensors, registered with their items at Simulated's start.
package dev.simulated_team.simulated.index;

import com.simibubi.create.foundation.block.IBEBlock;
import dev.simulated_team.simulated.content.blocks.altitude_sensor.AltitudeSensorBlockEntity;
import dev.simulated_team.simulated.content.blocks.gimbal_sensor.GimbalSensorBlockEntity;
import dev.simulated_team.simulated.content.blocks.velocity_sensor.VelocitySensorBlockEntity;
import net.minecraft.world.level.block.Block;

public class SimBlocks {
    /**
     * Block entities get a null type in this stub, unlike Simulated's, which get their registered
     * type.
     */
    public static final Block ALTITUDE_SENSOR = IBEBlock.register("simulated:altitude_sensor", (pos, state) -> new AltitudeSensorBlockEntity(null, pos, state));
    public static final Block GIMBAL_SENSOR = IBEBlock.register("simulated:gimbal_sensor", (pos, state) -> new GimbalSensorBlockEntity(null, pos, state));
    public static final Block VELOCITY_SENSOR = IBEBlock.register("simulated:velocity_sensor", (pos, state) -> new VelocitySensorBlockEntity(null, pos, state));

    public static void register() {
    }
}
