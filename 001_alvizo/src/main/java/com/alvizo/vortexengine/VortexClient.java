/*
 * Wires the engine's client side into two event buses. The mod bus gets shader registration for
 * each render component plus the glow reload listener. The game bus gets the per-frame
 * render-stage hooks, chunk and level lifecycle events for the light index, client ticks and level
 * unload for mist, command registration and the profiler. init only adds listeners, and each call
 * adds every one again, so a second call would register every handler twice.
 */
package com.alvizo.vortexengine;

import com.alvizo.vortexengine.atmosphere.Atmosphere;
import com.alvizo.vortexengine.light.GlowDefinitions;
import com.alvizo.vortexengine.light.LightField;
import com.alvizo.vortexengine.light.LightHistory;
import com.alvizo.vortexengine.light.LightIndex;
import com.alvizo.vortexengine.light.LightVolumes;
import com.alvizo.vortexengine.light.OpaqueDepth;
import com.alvizo.vortexengine.light.PixelLights;
import com.alvizo.vortexengine.light.Reflections;
import com.alvizo.vortexengine.mist.MistField;
import com.alvizo.vortexengine.mist.MistRenderer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side setup: registers the shaders and the glow reload listener,
 * and hooks the client events (lights, atmosphere, mist, commands, profiler).
 */
public class VortexClient {

    public static void init(IEventBus modBus) {
        // Shaders are registered on the mod bus, while the render-stage hooks that draw with them
        // are added to the game bus below.
        modBus.addListener(LightVolumes::onRegisterShaders);
        modBus.addListener(LightField::onRegisterShaders);
        modBus.addListener(PixelLights::onRegisterShaders);
        modBus.addListener(OpaqueDepth::onRegisterShaders);
        modBus.addListener(LightHistory::onRegisterShaders);
        modBus.addListener(Reflections::onRegisterShaders);
        modBus.addListener(Atmosphere::onRegisterShaders);
        modBus.addListener(MistRenderer::onRegisterShaders);
        modBus.addListener(GlowDefinitions::onRegisterReloadListeners);

        NeoForge.EVENT_BUS.addListener(LightVolumes::onRenderStage);
        // Chunk load and unload keep the light index in step with loaded terrain, and level unload
        // is hooked too, so it also hears when a whole level goes away.
        NeoForge.EVENT_BUS.addListener(LightIndex::onChunkLoad);
        NeoForge.EVENT_BUS.addListener(LightIndex::onChunkUnload);
        NeoForge.EVENT_BUS.addListener(LightIndex::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(Atmosphere::onRenderStage);
        NeoForge.EVENT_BUS.addListener(MistRenderer::onRenderStage);
        // Mist is advanced on client ticks rather than per frame.
        NeoForge.EVENT_BUS.addListener(MistField::onClientTick);
        NeoForge.EVENT_BUS.addListener(MistField::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(VortexCommand::onRegister);
        NeoForge.EVENT_BUS.addListener(VortexProfiler::onRenderStage);
    }
}
