package com.alvizo.createsubmarine.submarine.client;

import dev.ryanhcode.sable.Sable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side glitch state for devices, driven by the current panic level: a shared spin angle,
 * a per-device glitch strength near the player, and a per-position flicker noise.
 */
public class DeviceGlitch {

    private static final double REACH = 32.0;
    /** Degrees per tick of spin at full panic. */
    private static final float MAX_SPIN = 60;

    private static float spin;
    private static float previousSpin;
    private static float spinSpeed;

    public static void onClientTick(ClientTickEvent.Post event) {
        if (Minecraft.getInstance().isPaused())
            return;
        // The spin speed eases toward its target, so it winds up slowly and decays the same way.
        float panic = PressureVision.panic();
        // Each tick closes 2.5% of the gap to a target that grows with panic squared, e.g. panic
        // 0.5 gives 15 degrees per tick.
        spinSpeed += (panic * panic * MAX_SPIN - spinSpeed) * 0.025f;
        previousSpin = spin;
        spin += spinSpeed;

        // Keep the angle bounded so it doesn't lose float precision over a long session.
        if (spin > 360 * 10) {
            spin -= 360 * 10;
            // Shift the previous angle by the same amount, so the interpolation in spinDegrees
            // doesn't sweep backwards across the wrap.
            previousSpin -= 360 * 10;
        }
    }

    /** The panic level for a device at this position, or 0 when it is out of the player's reach. */
    public static float at(Level level, BlockPos pos) {
        if (level == null || !level.isClientSide)
            return 0;
        float panic = PressureVision.panic();
        if (panic <= 0)
            return 0;
        Player player = Minecraft.getInstance().player;
        if (player == null)
            return 0;

        Vec3 world = Sable.HELPER.projectOutOfSubLevel(level, Vec3.atCenterOf(pos));
        // Squared distances are compared, so the limit is 32² = 1024.
        if (world.distanceToSqr(player.position()) > REACH * REACH)
            return 0;

        return panic;
    }

    public static float spinDegrees(float partialTick) {
        return Mth.lerp(partialTick, previousSpin, spin);
    }

    /** A value in -1..1 varying over time, with a phase offset per position. */
    public static float noise(BlockPos pos, float time) {
        // Masking keeps the base in 0..65535, so the phase is non-negative and bounded.
        float base = pos.hashCode() & 0xffff;
        float phase = base * 0.0137f;
        // The amplitudes sum to 1 + 0.6 + 0.4 = 2, so dividing by 2 keeps the result within -1..1.
        return (Mth.sin(time * 0.9f + phase) + 0.6f * Mth.sin(time * 2.3f + phase * 1.7f)
                + 0.4f * Mth.sin(time * 5.1f + phase * 2.9f)) / 2f;
    }

    public static float time(Level level, float partialTick) {
        return level.getGameTime() + partialTick;
    }
}
