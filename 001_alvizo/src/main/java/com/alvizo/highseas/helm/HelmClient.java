package com.alvizo.highseas.helm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

/**
 * The client's view of the helm throttle of each engine: -1 full reverse to 1 full ahead. A new
 * setting is reached over {@link #RAMP_TICKS} game ticks.
 */
public class HelmClient {

    public static final int RAMP_TICKS = 20;

    private record Setting(float from, float to, long since) {}

    private static final Map<BlockPos, Setting> THROTTLES = new ConcurrentHashMap<>();

    public static void setThrottle(BlockPos enginePos, float throttle, long gameTime) {
        float now = throttleFor(enginePos, gameTime);
        THROTTLES.put(enginePos.immutable(), new Setting(now, Mth.clamp(throttle, -1f, 1f), gameTime));
    }

    public static float throttleFor(BlockPos enginePos, long gameTime) {
        Setting s = THROTTLES.get(enginePos);
        if (s == null) return 0f;
        return Mth.lerp(Mth.clamp((gameTime - s.since()) / (float) RAMP_TICKS, 0f, 1f), s.from(), s.to());
    }
}
