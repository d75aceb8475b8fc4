/*
 * Wires up the client side and is called from the mod constructor only on a client distribution.
 * It installs the handler for light failure payloads and adds the HUD and vision reload listeners
 * on the mod bus. It registers the tick, GUI render, camera angle, sound start and screen opening
 * listeners on the game bus. Its own tick listener advances the client's light failure state.
 */
package com.alvizo.createsubmarine;

import com.alvizo.createsubmarine.submarine.client.DeviceGlitch;
import com.alvizo.createsubmarine.submarine.client.DiverHud;
import com.alvizo.createsubmarine.submarine.client.EarPressure;
import com.alvizo.createsubmarine.submarine.client.ImplosionCinematics;
import com.alvizo.createsubmarine.submarine.client.PressureModelScreen;
import com.alvizo.createsubmarine.submarine.client.PressureVision;
import com.alvizo.createsubmarine.submarine.network.LightFailurePayload;
import com.alvizo.createsubmarine.submarine.system.LightFailure;
import com.alvizo.createsubmarine.submarine.system.SableSnapshotQueue;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The client half of the mod's start: its listeners and the client handlers of the payloads. */
public class CreateSubmarineClient {

    static void init(IEventBus modBus) {
        // enqueueWork moves the work from the network thread to the main client thread. The level
        // check skips payloads that arrive while no world is loaded.
        LightFailurePayload.handler = (payload, context) -> context.enqueueWork(() -> {
            if (Minecraft.getInstance().level != null) LightFailure.accept(Minecraft.getInstance().level, payload);
        });

        modBus.addListener(DiverHud::onRegisterReloadListeners);
        modBus.addListener(PressureVision::onRegisterReloadListeners);

        NeoForge.EVENT_BUS.addListener(CreateSubmarineClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(ImplosionCinematics::onClientTick);
        NeoForge.EVENT_BUS.addListener(DiverHud::onClientTick);
        NeoForge.EVENT_BUS.addListener(DeviceGlitch::onClientTick);
        NeoForge.EVENT_BUS.addListener(SableSnapshotQueue::onClientTick);
        NeoForge.EVENT_BUS.addListener(DiverHud::onRenderGui);
        NeoForge.EVENT_BUS.addListener(PressureVision::onClientTick);
        NeoForge.EVENT_BUS.addListener(PressureVision::onRenderGui);
        NeoForge.EVENT_BUS.addListener(PressureVision::onCameraAngles);
        NeoForge.EVENT_BUS.addListener(EarPressure::onSoundStart);
        NeoForge.EVENT_BUS.addListener(EarPressure::onStreamStart);
        NeoForge.EVENT_BUS.addListener(PressureModelScreen::onScreenOpening);
    }

    /**
     * Runs after each client tick. It skips the tick when no level is loaded or the game is
     * paused, so light failure timing stops in the pause menu.
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && !mc.isPaused()) LightFailure.tickClient(mc.level);
    }
}
