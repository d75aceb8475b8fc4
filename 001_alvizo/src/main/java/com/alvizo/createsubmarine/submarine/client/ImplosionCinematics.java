package com.alvizo.createsubmarine.submarine.client;

import com.alvizo.createsubmarine.submarine.network.ImplosionFxPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The pressure the diver feels, from the server's over-limit pulses (kind 7: a strength held for some
 * ticks). The dread follows the pulse; after {@link #SQUEEZE_AFTER} ticks of unbroken pressure the view
 * starts to close in, and once it has closed the world falls silent.
 */
public class ImplosionCinematics {

    private static final int SQUEEZE_AFTER = 100;
    private static final int SQUEEZE_TICKS = 100;

    private static float strength;
    private static int left;
    private static int held;

    public static void accept(ImplosionFxPayload payload) {
        if (payload.kind() != 7) return;
        strength = left > 0 ? Math.max(strength, payload.strength()) : payload.strength();
        left = Math.max(left, payload.ticks());
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        if (Minecraft.getInstance().isPaused()) return;
        if (left > 0) {
            left--;
            held++;
        } else {
            strength = 0;
            held = 0;
        }
    }

    public static float dread() {
        return left > 0 ? strength : 0;
    }

    public static float greyness() {
        return dread() * 0.75f;
    }

    public static float squeeze() {
        return Math.min(1, Math.max(0, held - SQUEEZE_AFTER) / (float) SQUEEZE_TICKS) * dread();
    }

    public static boolean silent() {
        return squeeze() >= 1;
    }

    public static void dropSqueeze() {
        held = 0;
    }
}
