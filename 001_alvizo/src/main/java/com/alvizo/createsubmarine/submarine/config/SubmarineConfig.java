/*
 * Builds two NeoForge config specs in one static block: a client spec with effect toggles and a
 * server spec with hull strength and diver settings. Each setting is exposed as a static handle
 * whose get() returns the currently loaded value. The two helper methods at the end read through
 * those handles, so they follow whatever the loaded server config holds.
 */
package com.alvizo.createsubmarine.submarine.config;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public class SubmarineConfig {

    /** How a hull's crush depths are worked out. */
    public enum PressureModel implements TranslatableEnum {
        /** One crush depth per block material. */
        CLASSIC,
        /** The material depth, lowered where the lattice finds the hull weaker. */
        HYBRID,
        /** The lattice solve alone. */
        REALISTIC;

        @Override
        public Component getTranslatedName() {
            // Turns the constant into a lang key, e.g. HYBRID becomes
            // create_submarine.pressure_model.hybrid; the root locale keeps the lowercasing the
            // same whatever the system language.
            return Component.translatable("create_submarine.pressure_model." + name().toLowerCase(Locale.ROOT));
        }
    }

    public static final ModConfigSpec CLIENT_SPEC;
    public static final ModConfigSpec.BooleanValue PRESSURE_EFFECTS;
    public static final ModConfigSpec.BooleanValue PHOTOSENSITIVE_MODE;
    public static final ModConfigSpec.BooleanValue DISABLE_STARTUP_SCREENS;

    public static final ModConfigSpec SERVER_SPEC;
    public static final ModConfigSpec.EnumValue<PressureModel> PRESSURE_MODEL;
    public static final ModConfigSpec.IntValue REALISTIC_MAX_BLOCKS;
    public static final ModConfigSpec.DoubleValue REALISTIC_WALL_THICKNESS;
    public static final ModConfigSpec.BooleanValue DIVER_PRESSURE;

    static {
        ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        // push and pop group the keys between them under a section, so the client file holds
        // effects.pressureEffects and the others listed here.
        client.push("effects");
        PRESSURE_EFFECTS = client.comment("Heartbeat, muffle, sway and tunnel vision under pressure.")
                .define("pressureEffects", true);
        PHOTOSENSITIVE_MODE = client.comment("Softens flashes and flicker.")
                .define("photosensitiveMode", false);
        DISABLE_STARTUP_SCREENS = client.comment("Skips the pressure model choice on the title screen.")
                .define("disableStartupScreens", false);
        client.pop();
        CLIENT_SPEC = client.build();

        ModConfigSpec.Builder server = new ModConfigSpec.Builder();
        server.push("hullStrength");
        // Defaults to HYBRID, the middle option between material depths alone and the lattice
        // alone.
        PRESSURE_MODEL = server.comment("CLASSIC, HYBRID or REALISTIC.")
                .defineEnum("pressureModel", PressureModel.HYBRID);
        REALISTIC_MAX_BLOCKS = server.comment("Hulls with more blocks fall back to the material depths.")
                .defineInRange("realisticMaxBlocks", 4096, 1, 65536);
        REALISTIC_WALL_THICKNESS = server.comment("Wall thickness the lattice depths are scaled by.")
                .defineInRange("realisticWallThickness", 8.0, 0.1, 64.0);
        server.pop();
        server.push("diver");
        DIVER_PRESSURE = server.comment("Divers past their depth limit are slowed, hurt and crushed.")
                .define("diverPressure", true);
        server.pop();
        SERVER_SPEC = server.build();
    }

    /**
     * True for both HYBRID and REALISTIC, so only CLASSIC counts as not realistic; for example,
     * HYBRID returns true.
     */
    public static boolean realisticPressure() {
        return PRESSURE_MODEL.get() != PressureModel.CLASSIC;
    }

    public static boolean diverPressure() {
        return DIVER_PRESSURE.get();
    }
}
