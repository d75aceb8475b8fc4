package com.alvizo.vortexengine.light;

import com.alvizo.vortexengine.VortexConfig;

import java.util.Objects;

import net.minecraft.util.Mth;

/**
 * How the lights are tuned, read from {@link VortexConfig}.
 */
class Tuning {

    // hash of the last combination applied, to tell a useful change from one that changes nothing
    private static int applied;

    static float reach() {
        // The setting is a percentage: 150 gives 1.5.
        return VortexConfig.REACH.get() / 100F;
    }

    /**
     * Pulls a channel toward {@code reference} by the configured saturation, clamped to
     * {@code [0, reference]}.
     */
    static float saturate(float channel, float reference) {
        float saturation = VortexConfig.SATURATION.get() / 100F;
        // At 50 %, channel 0.2 with reference 1 gives 1 - 0.8 * 0.5 = 0.6. The clamp holds results
        // from settings above 100 % inside the range.
        return Mth.clamp(reference + (channel - reference) * saturation, 0, reference);
    }

    /**
     * Returns the animation type unchanged when animated lights are enabled, otherwise 0 (static).
     */
    static int behavior(int behavior) {
        return VortexConfig.ANIMATED_LIGHTS.get() ? behavior : 0;
    }

    /**
     * Meant to be called repeatedly; it rescans only when one of the four settings differs from
     * the last applied combination.
     */
    static void refresh() {
        int current = Objects.hash(
                VortexConfig.REACH.get(), VortexConfig.SATURATION.get(),
                VortexConfig.ANIMATED_LIGHTS.get(), VortexConfig.ALL_BLOCKS.get()
        );

        if (current == applied) return;

        // the first application only records the settings, nothing to rescan yet
        boolean first = applied == 0;
        applied = current;
        if (!first) LightIndex.rescanAll();
    }
}
