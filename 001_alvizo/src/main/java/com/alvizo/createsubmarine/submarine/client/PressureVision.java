package com.alvizo.createsubmarine.submarine.client;

import com.google.gson.JsonSyntaxException;
import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client side of the pressure warning: heartbeat, sound ducking and muffle,
 * view sway and a post-chain that tunnels and greys the picture.
 */
public class PressureVision {

    private static final ResourceLocation CHAIN = ResourceLocation.fromNamespaceAndPath(
            "create_submarine", "shaders/post/pressure_vision.json");

    // beats per minute at the edges of the dread range
    private static final float CALM_BPM = 72.0f;
    private static final float PANIC_BPM = 190.0f;

    // below this the beat stays silent
    public static final float HEART_THRESHOLD = 0.08f;

    /**
     * Built on first use. broken prevents retrying a failed load until the next resource reload.
     */
    private static PostChain chain;
    private static boolean broken;
    // size the chain was last built for, compared against the live target each
    // frame, a resize of the window or graphics scale is otherwise invisible
    // and the chain keeps writing into a target of the old size
    private static int width = -1;
    /**
     * -1 never equals a real size, so the first check always resizes.
     */
    private static int height = -1;
    /**
     * The previous values let the render handlers interpolate by partial tick.
     */
    private static float danger;
    private static float previousDanger;

    // ticks until the next beat, counted down per tick
    private static float beatIn;

    // the grey wash, eased toward ImplosionCinematics.greyness()
    private static float grey;
    private static float previousGrey;
    // the tunnel squeeze
    private static float squeeze;
    private static float previousSqueeze;

    // smoothed ride so silence swells in and out instead of cutting
    private static float duck = 1.0f;
    // the last ride applied to the sound engine, so it's only re-pushed on change
    private static float pushedDuck = 1.0f;
    // smoothed muffle so the change presses on the ears instead of cutting in
    private static float muffle;
    // the drone loop, restarted by hum() while it should be heard
    private static PanicDrone drone;

    // accumulated drift, from ticks so the motion freezes with the game
    private static float gasp;
    private static float previousGasp;

    public static boolean enabled() {
        return !SubmarineConfig.CLIENT_SPEC.isLoaded() || SubmarineConfig.PRESSURE_EFFECTS.get();
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // While paused every value holds, including the beat countdown.
        if (mc.isPaused()) return;

        float target = mc.player != null && mc.level != null && enabled()
                ? ImplosionCinematics.dread() : 0.0f;
        previousDanger = danger;
        // Rises at 4% of the gap per tick and falls at 3%. From 0 toward 1 it reaches about 0.56
        // after 20 ticks.
        danger += (target - danger) * (target > danger ? 0.04f : 0.03f);
        // Snap to zero so the decay ends and onRenderGui's 0.01 cutoff stops running the chain.
        if (danger < 0.005f) danger = 0.0f;

        // grey eases in slowly and clears faster
        float grayTarget = mc.player != null && mc.level != null && enabled()
                ? ImplosionCinematics.greyness() : 0.0f;
        previousGrey = grey;
        grey += (grayTarget - grey) * (grayTarget > grey ? 0.0125f : 0.04f);
        if (grey < 0.005f) grey = 0.0f;

        float squeezeTarget = mc.player != null && mc.level != null && enabled()
                ? ImplosionCinematics.squeeze() : 0.0f;
        previousSqueeze = squeeze;
        if (squeezeTarget > squeeze) {
            // climbs at a fixed rate, full strength in three seconds
            squeeze = Math.min(squeezeTarget, squeeze + 1.0f / 60.0f);
        } else {
            squeeze += (squeezeTarget - squeeze) * 0.03f;
        }
        if (squeeze < 0.005f) squeeze = 0.0f;

        previousGasp = gasp;
        // The phase advances 0.25 to 1.1 cycles per second at 20 ticks, so calm drift has a
        // 4-second period.
        gasp += Mth.TWO_PI * Mth.lerp(danger, 0.25f, 1.1f) / 20.0f;
        // wrap before float precision starts to shake it
        if (gasp > 64.0f * Mth.TWO_PI) {
            gasp -= 64.0f * Mth.TWO_PI;
            previousGasp -= 64.0f * Mth.TWO_PI;
        }

        // heartbeat uses this tick's danger. duck must come before EarPressure.apply because it
        // updates muffle.
        heartbeat(mc);
        duck(mc);
        EarPressure.apply(mc, muffle);
        hum(mc);
    }

    /**
     * Loudness of the panic drone: the fear squared, so the approach is
     * gradual instead of leaping from nothing.
     */
    public static float droneVolume() {
        Minecraft mc = Minecraft.getInstance();
        if (ImplosionCinematics.silent() || mc.player == null || mc.player.isDeadOrDying()) return 0.0f;
        float fear = fear();
        return fear * fear;
    }

    private static float fear() {
        // Smoothstep over [HEART_THRESHOLD, 1]. Danger 0.54 gives 0.5, so droneVolume is 0.25.
        float t = Mth.clamp((danger - HEART_THRESHOLD) / (1.0f - HEART_THRESHOLD), 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * Keeps the hum going while it should be heard. The loop can't re-trigger
     * itself, so the tick starts a fresh one once the old one has stopped.
     */
    private static void hum(Minecraft mc) {
        if (droneVolume() <= 0.01f) return;
        // Only one drone at a time. A new one starts only after the last has stopped.
        if (drone != null && !drone.isStopped()) return;
        drone = new PanicDrone();
        mc.getSoundManager().play(drone);
    }

    // clears the squeeze at once
    public static void dropSqueeze() {
        squeeze = 0.0f;
        previousSqueeze = 0.0f;
    }

    /**
     * The grey wash, 0 clear through 1 total grey.
     */
    public static float panic() {
        return grey;
    }

    /**
     * The smoothed ride on sound, 1 in open water down toward a whisper.
     */
    public static float duckVolume() {
        return duck;
    }

    private static void duck(Minecraft mc) {
        // silenced: drop fast to a whisper; otherwise duck with the fear
        boolean silent = ImplosionCinematics.silent();
        // At full fear the target is 0.55.
        float target = silent ? 0.03f : 1.0f - 0.45f * fear();
        duck += (target - duck) * (silent ? 0.45f : 0.1f);
        if (Math.abs(duck - target) < 0.005f) duck = target;

        // the muffle follows the fear or the squeeze, whichever is stronger
        float muffleTarget = silent ? 1.0f : Math.max(fear(), squeeze);
        muffle += (muffleTarget - muffle) * (silent ? 0.2f : 0.1f);
        // Small changes are skipped, but a duck that has settled at exactly 1 is still pushed
        // once. That brings the volume fully back.
        if (Math.abs(duck - pushedDuck) < 0.01f && (duck < 1.0f || pushedDuck == 1.0f)) return;

        pushedDuck = duck;
        // re-push the BLOCKS volume so the new ride takes effect
        mc.getSoundManager().updateSourceVolume(SoundSource.BLOCKS,
                mc.options.getSoundSourceVolume(SoundSource.BLOCKS));
    }

    private static void heartbeat(Minecraft mc) {
        if (mc.player == null || mc.player.isDeadOrDying()) {
            // no player or dead: stop any beat still ringing
            if (beatIn != 0.0f) {
                // A non-zero countdown means beats were running. Stopping only then avoids a stop
                // call every tick while dead.
                mc.getSoundManager().stop(CreateSubmarine.HEARTBEAT_SOUND.get().getLocation(), SoundSource.MASTER);
            }
            beatIn = 0.0f;
            return;
        }
        // below the threshold or while silenced, reset rather than keep
        // counting down, so the next beat starts fresh
        if (danger < HEART_THRESHOLD || ImplosionCinematics.silent()) {
            beatIn = 0.0f;
            return;
        }

        beatIn -= 1.0f;
        // After a reset beatIn is 0, so the first beat sounds on the next tick.
        if (beatIn > 0.0f) return;
        // The interval in ticks is 1200 / bpm: 72 bpm gives 16.7 ticks and 190 gives 6.3. Adding
        // rather than assigning keeps the fraction, so the average rate holds.
        beatIn += 20.0f * 60.0f / Mth.lerp(danger, CALM_BPM, PANIC_BPM);

        // Pitch runs 0.95 to 1.10. Volume runs 0.6 up to its 1.0 cap, reached at danger 0.67.
        float pitch = 0.95f + 0.15f * danger;
        float volume = Math.min(1.0f, 0.6f + 0.6f * danger);
        // UI sounds, layered to make the beat heavier
        for (int i = 0; i < HEART_LAYERS; i++) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(
                    CreateSubmarine.HEARTBEAT_SOUND.get(), pitch, volume));
        }
    }

    // copies of the heartbeat played at once
    private static final int HEART_LAYERS = 4;

    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.isPaused() || mc.player == null || mc.player.isDeadOrDying()) return;
        // With both ticks below the threshold the interpolated edge would be 0, so this only saves
        // the work.
        if (danger < HEART_THRESHOLD && previousDanger < HEART_THRESHOLD) return;

        float partial = (float) event.getPartialTick();
        float d = Mth.lerp(partial, previousDanger, danger);
        float t = Mth.clamp((d - HEART_THRESHOLD) / (1.0f - HEART_THRESHOLD), 0.0f, 1.0f);
        float edge = t * t * (3.0f - 2.0f * t);

        float a = Mth.lerp(partial, previousGasp, gasp);
        // Unrelated frequencies keep the sway from visibly repeating. Roll peaks at (1 + 0.35 +
        // 0.15) × 3.2 = 4.8 degrees, yaw at 1.54 and pitch at ±0.7.
        float roll = Mth.sin(a) + 0.35f * Mth.sin(a * 0.53f + 1.7f) + 0.15f * Mth.sin(a * 1.37f + 0.4f);
        float yaw = Mth.sin(a * 0.5f + 0.9f) + 0.4f * Mth.sin(a * 0.21f + 2.3f);
        float pitch = 0.5f - 0.5f * Mth.cos(a * 2.0f);

        event.setRoll(event.getRoll() + roll * edge * 3.2f);
        event.setYaw(event.getYaw() + yaw * edge * 1.1f);
        event.setPitch(event.getPitch() + (pitch - 0.5f) * edge * 1.4f);
    }

    public static void onRenderGui(RenderGuiEvent.Pre event) {
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // the squeeze keeps the effect running even while dread is low
        float tunnel = Mth.lerp(partial, previousSqueeze, squeeze);
        // The effect runs on whichever is stronger, the dread or the tunnel.
        float strength = Math.max(Mth.lerp(partial, previousDanger, danger), tunnel);
        if (strength < 0.01f) return;

        Minecraft mc = Minecraft.getInstance();
        PostChain c = chain(mc);
        if (c == null) return;

        float greyStrength = Mth.lerp(partial, previousGrey, grey);
        c.setUniform("Strength", strength);
        c.setUniform("Grey", greyStrength);
        c.setUniform("Tunnel", tunnel);
        c.process(partial);
        // the chain leaves its target bound, hand it back to the game
        mc.getMainRenderTarget().bindWrite(false);
    }

    private static PostChain chain(Minecraft mc) {
        if (broken) return null;
        RenderTarget target = mc.getMainRenderTarget();

        if (chain == null) {
            try {
                chain = new PostChain(mc.getTextureManager(), mc.getResourceManager(), target, CHAIN);
            } catch (IOException | JsonSyntaxException e) {
                CreateSubmarine.LOGGER.warn("Could not load the pressure vision effect", e);
                broken = true;
                return null;
            }
            // Forces the new chain to be sized on the check below.
            width = -1;
        }
        if (target.width != width || target.height != height) {
            width = target.width;
            height = target.height;
            chain.resize(width, height);
        }
        return chain;
    }

    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) resources -> {
            // A reload drops the chain so it is rebuilt from the new resources, and clears broken
            // so it gets another try.
            if (chain != null) chain.close();
            chain = null;
            broken = false;
        });
    }
}
