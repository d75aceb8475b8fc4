package com.alvizo.vortexengine.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.alvizo.vortexengine.Vortex;
import com.alvizo.vortexengine.VortexConfig;

import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TuningTest {

    /** J3: reach, saturation and animation retune every light, and changing them rescans the index. */
    @Test
    void optionsTuneTheLightsAndRescanTheIndex() {
        Vortex.start();
        VortexConfig.ALL_BLOCKS.set(true);
        Vortex.place(Vortex.area().offset(0, 2, 3), Blocks.GLOWSTONE);
        Vortex.frames(1);
        Vortex.await(() -> LightIndex.census().emitters() == 1);
        // Orange, radius 5, intensity 1, pulsing and flickering: red full, green at 128, reach 5 * 1.55 of 15 in 62 steps.
        assertEquals(0xFF800000 | (32 << 2 | 3) + 1, ShadowGrid.pack(1, 0.5f, 0, 5, 1, 0x11));
        int version = LightIndex.glowVersion();

        VortexConfig.REACH.set(200);
        VortexConfig.SATURATION.set(0);
        VortexConfig.ANIMATED_LIGHTS.set(false);
        // With saturation 0, green and blue reach the brightest channel, 255. A reach of 200 runs
        // past the top of 62 steps and stops there. With animation off the low two bits are clear:
        // (62 << 2) + 1 is 249.
        assertEquals(0xFFFFFF00 | (62 << 2) + 1, ShadowGrid.pack(1, 0.5f, 0, 5, 1, 0x11));
        // 200 percent reads as a factor of 2.
        assertEquals(2, Tuning.reach());
        Vortex.frames(1);
        // A retune bumps the glow version, which makes the index rescan.
        assertNotEquals(version, LightIndex.glowVersion());
        Vortex.await(() -> LightIndex.census().emitters() == 1);
    }

    /** Saturation pulls a channel toward the brightest one, within [0, brightest]. */
    @Test
    void saturationBlendsTowardTheBrightestChannel() {
        Vortex.start();
        VortexConfig.SATURATION.set(50);
        // At 50 the channel moves halfway: 0.2 + 0.5 * 0.8 = 0.6.
        assertEquals(0.6f, Tuning.saturate(0.2f, 1.0f), 1e-6);
        VortexConfig.SATURATION.set(200);
        // At 200 the channel would fall below zero, so it is held at 0.
        assertEquals(0.0f, Tuning.saturate(0.2f, 1.0f));
        // A channel above the given brightest is held at it.
        assertEquals(0.8f, Tuning.saturate(0.9f, 0.8f));
    }
}
