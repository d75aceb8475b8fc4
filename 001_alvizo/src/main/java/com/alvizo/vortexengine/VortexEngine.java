package com.alvizo.vortexengine;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Entry point that ties the engine's config and client setup into the mod.
 */
public class VortexEngine {

    public static final boolean DEV_ONLY = false;

    /** Whether the engine is part of this build. */
    public static boolean installed() {
        return true;
    }

    /**
     * Registers the client config and, on the client with the engine switched on
     * at startup, sets up the client side of the engine.
     */
    public static void init(IEventBus modEventBus, ModContainer modContainer) {
        if (!installed()) return;

        // The config is registered on both sides. Only the client setup below depends on the
        // startup switch.
        modContainer.registerConfig(ModConfig.Type.CLIENT,
                VortexConfig.SPEC, VortexStartup.FILE);

        // VortexClient.init runs only on the client, and only when the startup switch was on.
        if (FMLEnvironment.dist.isClient() && VortexStartup.enabled()) {
            VortexClient.init(modEventBus);
        }
    }

    /** True while the whole engine is switched on. */
    public static boolean enabled() {
        // Stays false until the config has loaded, even when the startup switch is on.
        return installed() && VortexStartup.enabled() && VortexConfig.SPEC.isLoaded();
    }
}
