/*
 * Checks that pressure panic disturbs the instruments near a deep diver on the client, and that
 * they read true again once he is calm on land. The test sinks the player at the bottom of a
 * 135-block water column. It places a speedometer and three sensors three blocks east of him, plus
 * a control speedometer forty blocks away. It then reads each device's state through the client
 * level's block entities.
 */
package com.alvizo.createsubmarine.submarine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.highseas.BoatManagerTest;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.gauge.GaugeBlockEntity;

import dev.simulated_team.simulated.content.blocks.altitude_sensor.AltitudeSensorBlockEntity;
import dev.simulated_team.simulated.content.blocks.gimbal_sensor.GimbalSensorBlockEntity;
import dev.simulated_team.simulated.content.blocks.velocity_sensor.VelocitySensorBlockEntity;
import dev.simulated_team.simulated.index.SimBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class DeviceGlitchTest {

    @Test
    void panicThrowsNearbyInstrumentsOff() {
        Sea.start();
        // The 135-block column takes the unsuited player deep enough for panic to build.
        BlockPos base = Sea.dive(135);
        BlockPos near = base.offset(3, 0, 0);
        // The far gauge is the control: 40 blocks out, it must stay at zero while the near devices
        // glitch.
        BlockPos far = base.offset(40, 0, 0);
        BoatManagerTest.place(AllBlocks.SPEEDOMETER.asItem(), near);
        // The sensors line up at z + 1 to z + 3 from near, so every near device is within about
        // √(3² + 3²) ≈ 4.3 blocks of the diver.
        BoatManagerTest.place(SimBlocks.ALTITUDE_SENSOR.asItem(), near.offset(0, 0, 1));
        BoatManagerTest.place(SimBlocks.GIMBAL_SENSOR.asItem(), near.offset(0, 0, 2));
        BoatManagerTest.place(SimBlocks.VELOCITY_SENSOR.asItem(), near.offset(0, 0, 3));
        BoatManagerTest.place(AllBlocks.SPEEDOMETER.asItem(), far);

        GaugeBlockEntity gauge = device(near);
        AltitudeSensorBlockEntity altitude = device(near.offset(0, 0, 1));
        GimbalSensorBlockEntity gimbal = device(near.offset(0, 0, 2));
        VelocitySensorBlockEntity velocity = device(near.offset(0, 0, 3));

        // Panicking deep down, the diver sees the instruments near him thrown off; a gauge out of reach reads true.
        Sea.game.player.moveTo(base.getX() + 0.5, base.getY(), base.getZ() + 0.5, 0, 0);
        // 120 ticks, six seconds at 20 ticks per second, give panic time to climb past 0.3 before
        // the readings are checked.
        Sea.game.tick(120);
        assertTrue(PressureVision.panic() > 0.3f);
        assertNotEquals(0, gauge.dialState);
        // An undisturbed altitude sensor shows its block's centre, near.getY() + 0.5, as the land
        // check below confirms, so any other value means a glitch.
        assertNotEquals(near.getY() + 0.5f, altitude.getVisualHeight(0));
        assertNotEquals(0, gimbal.pitch);
        assertNotEquals(0, velocity.getFanAngle(0));
        // The explicit type argument is needed because reading a field off the call's result gives
        // the compiler no target type to infer T from.
        assertEquals(0, DeviceGlitchTest.<GaugeBlockEntity>device(far).dialState);

        // Back on dry land and calm, they read true again.
        Sea.game.player.moveTo(near.getX() + 0.5, near.getY() + 1, near.getZ() + 0.5, 0, 0);
        Sea.game.tick(200);
        assertEquals(0, PressureVision.panic());
        // After 200 calm ticks, the gauge and gimbal only have to fall within 1e-4 of zero, while
        // panic and the other two readings must match exactly.
        assertEquals(0, gauge.dialState, 1e-4);
        assertEquals(near.getY() + 0.5f, altitude.getVisualHeight(0));
        assertEquals(0, gimbal.pitch, 1e-4);
        assertEquals(0, velocity.getFanAngle(0));
    }

    /** The device the client shows at this place. */
    @SuppressWarnings("unchecked")
    private static <T> T device(BlockPos pos) {
        // The cast is unchecked, so a wrong type shows up as a ClassCastException where the caller
        // assigns the result. getBlockEntity returns null when nothing is there.
        return (T) Minecraft.getInstance().level.getBlockEntity(pos);
    }
}
