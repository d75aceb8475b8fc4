package com.alvizo.createsubmarine.submarine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.simibubi.create.content.kinetics.gauge.GaugeBlockEntity;

import dev.simulated_team.simulated.content.blocks.altitude_sensor.AltitudeSensorBlockEntity;
import dev.simulated_team.simulated.content.blocks.gimbal_sensor.GimbalSensorBlockEntity;
import dev.simulated_team.simulated.content.blocks.velocity_sensor.VelocitySensorBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

class DeviceGlitchTest {

    @Test
    void panicThrowsNearbyInstrumentsOff() {
        Sea.start();
        BlockPos base = Sea.dive(135);
        Sea.game.tick(120);
        assertTrue(PressureVision.panic() > 0.3f);
        BlockPos near = base.offset(3, 0, 0);

        GaugeBlockEntity gauge = place(new GaugeBlockEntity(null, near, Blocks.STONE.defaultBlockState()));
        gauge.tick();
        assertNotEquals(0, gauge.dialState);
        AltitudeSensorBlockEntity altitude = place(new AltitudeSensorBlockEntity(null, near, Blocks.STONE.defaultBlockState()));
        assertNotEquals(near.getY() + 0.5f, altitude.getVisualHeight(0));
        VelocitySensorBlockEntity velocity = place(new VelocitySensorBlockEntity(null, near, Blocks.STONE.defaultBlockState()));
        assertTrue(Math.abs(velocity.getFanAngle(0)) > 0);
        GimbalSensorBlockEntity gimbal = place(new GimbalSensorBlockEntity(null, near, Blocks.STONE.defaultBlockState()));
        for (int i = 0; i < 20; i++) gimbal.tick();
        assertNotEquals(0, gimbal.pitch);

        // Out of reach, a gauge reads true.
        GaugeBlockEntity far = place(new GaugeBlockEntity(null, base.offset(40, 0, 0), Blocks.STONE.defaultBlockState()));
        far.tick();
        assertEquals(0, far.dialState);
    }

    private static <T extends BlockEntity> T place(T device) {
        device.setLevel(Minecraft.getInstance().level);
        return device;
    }
}
