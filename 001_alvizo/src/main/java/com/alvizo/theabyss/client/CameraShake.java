/*
 * Keeps one shake at a time in static fields. shake starts or replaces it, the client tick counts
 * down the remaining ticks and advances age, and the camera-angle event adds sine wobbles to yaw,
 * pitch and roll, scaled by the fading strength.
 */
package com.alvizo.theabyss.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** Client camera shake: a jolt that fades out over its ticks; a stronger one takes over a weaker. */
@EventBusSubscriber(modid = "create_abyss", value = Dist.CLIENT)
public class CameraShake {

    private static float intensity;
    private static int duration;
    private static int left;
    private static int age;

    public static void shake(float strength, int ticks) {
        // A new shake is ignored while its strength times ticks is below the strength times ticks
        // still left. For example, 2 degrees with 8 ticks left scores 16, which blocks a new
        // 1-degree, 10-tick shake scoring 10.
        if (left > 0 && strength * ticks < intensity * left) return;
        intensity = strength;
        // Clamping to at least one tick keeps the division in strength from dividing by zero.
        duration = Math.max(1, ticks);
        left = duration;
    }

    public static void stop() {
        left = 0;
        intensity = 0;
    }

    /** The shake's current strength in degrees, fading out linearly. */
    public static float strength(float partialTick) {
        if (left <= 0) return 0;
        // For example, intensity 2, duration 10, left 5 and partial tick 0.5 give 2 × 0.45 = 0.9
        // degrees.
        return intensity * Mth.clamp((left - partialTick) / duration, 0, 1);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // While the game is paused, the countdown and the wobble phase both hold still.
        if (Minecraft.getInstance().isPaused()) return;
        age++;
        if (left > 0 && --left == 0) intensity = 0;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        float s = strength((float) event.getPartialTick());
        if (s <= 0) return;
        float t = age + (float) event.getPartialTick();
        event.setYaw(event.getYaw() + s * Mth.sin(t * 2.9f));
        event.setPitch(event.getPitch() + s * Mth.sin(t * 3.7f + 1.3f));
        event.setRoll(event.getRoll() + s * 0.5f * Mth.sin(t * 2.3f + 2.1f));
    }
}
