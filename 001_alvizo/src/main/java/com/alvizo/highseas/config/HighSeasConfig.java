/*
 * Builds the client config spec, with three options in one visuals section, and mirrors each
 * option in a plain static field. The static block fills those fields with the defaults, and
 * onLoad later overwrites them with the loaded values.
 */
package com.alvizo.highseas.config;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client options of High Seas. The plain static fields cache the values for the render code; they
 * are refreshed whenever the config loads or reloads, and by the video options page.
 */
@EventBusSubscriber(modid = "create_high_seas", bus = EventBusSubscriber.Bus.MOD)
public class HighSeasConfig {

    public static final ModConfigSpec CLIENT_SPEC;
    public static final ModConfigSpec.IntValue SAIL_SUBDIVISIONS;
    public static final ModConfigSpec.BooleanValue SHADERPACK_SAILS;
    public static final ModConfigSpec.BooleanValue SEAGLIDE_SCREEN_EFFECTS;

    public static int sailSubdivisions;
    public static boolean shaderpackSails;
    public static boolean seaglideScreenEffects;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("visuals");
        SAIL_SUBDIVISIONS = b.comment("How many cells each sail quad is split into along each edge under a shader pack.")
                .defineInRange("sailSubdivisions", 4, 1, 8);
        SHADERPACK_SAILS = b.comment("Sails billow, ripple and furl under an Iris shader pack.")
                .define("shaderpackSails", true);
        SEAGLIDE_SCREEN_EFFECTS = b.comment("Screen effects while riding a SeaGlide.")
                .define("seaglideScreenEffects", true);
        b.pop();
        CLIENT_SPEC = b.build();
        // The fields get the defaults here, so render code that runs before onLoad still reads
        // in-range values.
        sailSubdivisions = SAIL_SUBDIVISIONS.getDefault();
        shaderpackSails = SHADERPACK_SAILS.getDefault();
        seaglideScreenEffects = SEAGLIDE_SCREEN_EFFECTS.getDefault();
    }

    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        // Config events come for each of the mod's configs. Only this spec is read, and only while
        // it is loaded.
        if (event.getConfig().getSpec() != CLIENT_SPEC || !CLIENT_SPEC.isLoaded()) return;
        sailSubdivisions = SAIL_SUBDIVISIONS.get();
        shaderpackSails = SHADERPACK_SAILS.get();
        seaglideScreenEffects = SEAGLIDE_SCREEN_EFFECTS.get();
    }
}
