/*
 * Defines the Vortex Engine's settings as a NeoForge ModConfigSpec. A static initializer feeds one
 * builder through five sections (vortex, lights, effects, mist, styles), and each setting becomes
 * a typed handle held in a public static final field. SPEC is built from them last. The enums give
 * the allowed values of the choice settings, which the file stores by constant name. The handles
 * are read with get() once the spec is loaded, and lightStyle() wraps one such read with a
 * fallback.
 */
package com.alvizo.vortexengine;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.ModConfigSpec.EnumValue;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

public class VortexConfig {

    /**
     * Built at the very end of the static block, after every handle has been defined. Reading a
     * handle before this spec is loaded throws an exception, and lightStyle() guards against that.
     */
    public static final ModConfigSpec SPEC;

    /** The `enabled` switch is read at mod load, changing it needs a restart. */
    public static final BooleanValue ENABLED;
    /**
     * Each handle below is assigned exactly once in the static block, as Java requires of a static
     * final field. Its key in the file is the string passed to define, which need not match the
     * field name: TEMPORAL is stored as temporalAccumulation.
     */
    public static final BooleanValue LIGHTS;
    public static final IntValue BRIGHTNESS;
    public static final IntValue REACH;
    public static final IntValue SATURATION;
    public static final BooleanValue ANIMATED_LIGHTS;
    public static final IntValue HALO_STRENGTH;
    public static final IntValue SUNLIGHT;
    public static final IntValue BLOOM_STRENGTH;
    public static final IntValue LIGHT_DISTANCE;
    public static final IntValue MAX_LIGHTS;
    public static final BooleanValue PIXEL_LIGHTING;
    public static final EnumValue<LightResolution> LIGHT_RESOLUTION;
    public static final BooleanValue TEMPORAL;
    public static final BooleanValue REFLECTIONS;
    public static final BooleanValue SHADOWS;
    public static final BooleanValue HAZE;
    public static final BooleanValue AUTO_GLOW;
    public static final BooleanValue ALL_BLOCKS;
    public static final BooleanValue BLOOM;
    public static final BooleanValue MIST;
    public static final IntValue MAX_PUFFS;
    public static final EnumValue<LightStyle> LIGHT_STYLE;
    public static final EnumValue<HaloStyle> HALO_STYLE;
    public static final EnumValue<WaterStyle> WATER_STYLE;
    public static final EnumValue<MistStyle> MIST_STYLE;
    public static final EnumValue<MotesStyle> MOTES_STYLE;

    static {
        // One builder serves all sections. push opens a section and pop closes it, so keys get
        // dotted paths such as lights.brightness. Each push is paired with a pop before the next
        // section opens; a missing pop would nest the following sections inside the open one.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("vortex");
        ENABLED = b.comment("Master switch of the Vortex Engine, read when the game starts.",
                        "Turning it off removes the whole engine from the game after a restart.")
                .gameRestart()
                .define("enabled", true);
        b.pop();

        b.push("lights");
        LIGHTS = b.comment("Coloured light around glowing blocks, and the moving lights of the Sonar,",
                        "the Industrial Alarm and the Submarine Staff. Off while an Iris shader pack is in use.")
                .define("lights", true);
        // defineInRange takes the default, minimum and maximum in that order, so brightness
        // defaults to 100 and must lie in 10..200. A file value of 250 falls outside the range,
        // fails the spec's validation and is corrected rather than used.
        BRIGHTNESS = b.comment("Brightness of the coloured light, in percent of the default.")
                .defineInRange("brightness", 100, 10, 200);
        REACH = b.comment("How far the light of each glowing block reaches, in percent of the default.")
                .defineInRange("reach", 100, 50, 200);
        SATURATION = b.comment("How strong the colours of the light are, in percent. 0 gives white light.")
                .defineInRange("saturation", 100, 0, 200);
        ANIMATED_LIGHTS = b.comment("Torches, fire and lava flicker, glowing plants pulse. Off for steady light.")
                .define("animatedLights", true);
        LIGHT_DISTANCE = b.comment("How far from the camera, in blocks, coloured lights are drawn.")
                .defineInRange("lightDistance", 64, 16, 256);
        MAX_LIGHTS = b.comment("Most coloured lights drawn at once; the closest ones are kept.",
                        "Lower it on weak graphics cards.")
                .defineInRange("maxLights", 256, 16, 8192);
        PIXEL_LIGHTING = b.comment("Light fades in steps of one texture pixel, like Minecraft's own textures.",
                        "Turn off for a smooth gradient.")
                .define("pixelLighting", true);
        // defineEnum takes its allowed values from the enum class, and the file stores the
        // constant's name. Renaming a LightResolution constant would leave older files holding a
        // value the spec no longer accepts.
        LIGHT_RESOLUTION = b.comment("Resolution the coloured light is worked out at before it is scaled up to the screen.",
                        "HALF and QUARTER cost four and sixteen times less on the graphics card; the edges of",
                        "blocks stay sharp and the pixel steps up close keep their size.")
                .defineEnum("lightResolution", LightResolution.FULL);
        TEMPORAL = b.comment("Each frame shifts the light slightly and blends it with the previous frames, smoothing its",
                        "grain and its edges, most of all at half or quarter resolution.")
                .define("temporalAccumulation", false);
        SHADOWS = b.comment("Solid blocks stop coloured light and cast shadows, within 64 blocks of the camera.",
                        "Costs more on the graphics card.")
                .define("shadows", true);
        HAZE = b.comment("Coloured lights glow through the water around them, and the Sonar's beams show in it.")
                .define("haze", true);
        AUTO_GLOW = b.comment("Every block of the mod that gives off light, or has glowing parts, glows in a colour",
                        "taken from its own texture. Definitions in assets/<namespace>/vortex/glow/*.json override it.")
                .define("autoGlow", true);
        ALL_BLOCKS = b.comment("Every block that gives off light casts coloured light, vanilla blocks and blocks from",
                        "other mods included (torches, lanterns, Sea Lanterns...), in the colour of its own texture.",
                        "Off: only the blocks of Create Deep Seas, Create High Seas and Create Abyss do.")
                .define("allBlocks", false);
        BLOOM = b.comment("Lit areas spill a soft, pixelated glow around them, out of the water too.")
                .define("bloom", true);
        BLOOM_STRENGTH = b.comment("Strength of the bloom, in percent of the default.")
                .defineInRange("bloomStrength", 100, 0, 200);
        HALO_STRENGTH = b.comment("Strength of the glow of lights in the water around them, in percent of the default.")
                .defineInRange("haloStrength", 100, 0, 200);
        SUNLIGHT = b.comment("Strength of the sun shafts and caustics under the water, in percent of the default.")
                .defineInRange("sunlight", 100, 0, 200);
        b.pop();

        // The effects section holds only the reflections switch. Like temporalAccumulation and
        // allBlocks, it defaults to off, while the other switches default to on.
        b.push("effects");
        REFLECTIONS = b.comment("Water, glass and the other see-through blocks reflect the scene around them.")
                .define("reflections", false);
        b.pop();

        b.push("mist");
        MIST = b.comment("Drifting mist and smoke volumes, lit by the world and by coloured lights.",
                        "Off while an Iris shader pack is in use.")
                .define("mist", true);
        MAX_PUFFS = b.comment("Most smoke puffs alive at once, all mist volumes together.")
                .defineInRange("maxPuffs", 1500, 64, 8000);
        b.pop();

        b.push("styles");
        LIGHT_STYLE = b.comment("How coloured light reaches the blocks around it. Switch in game with /vortex style.",
                        "FLOOD: light spreads block by block and blends its colours, wrapping around corners",
                        "and never through walls, like Complementary or Rethinking Voxels.",
                        "PIXEL: every glowing block is its own light, falling off one level per block like",
                        "Minecraft's light, in texture pixels, with block shadows and a halo of glowing cubes.",
                        "VOLUMES: no spreading light; every glowing block is a soft volume of light, with stronger halos.",
                        "HYBRID: FLOOD, plus softer volumes around the glowing blocks within 24 blocks.",
                        "VANILLA: FLOOD, spreading two blocks per frame.")
                .defineEnum("lightStyle", LightStyle.FLOOD);
        HALO_STYLE = b.comment("How light shows in the water around its source.",
                        "CORE: a small halo around each source (the first version).",
                        "GLOW_FOG: the water itself glows where the light reaches, stopped by walls.",
                        "NONE: no halo.")
                .defineEnum("haloStyle", HaloStyle.GLOW_FOG);
        // defineEnum accepts every WaterStyle constant, so NONE is also a valid value here,
        // although the text only describes SUN_RAYS and ALL_RAYS.
        WATER_STYLE = b.comment("Sunlight under the water.",
                        "SUN_RAYS: shafts of sunlight and moving caustics on the sea floor, in the daytime.",
                        "ALL_RAYS: the same, and the brightest lights near you throw beams through the water,",
                        "cut by anything standing in front of them. Works with every light style.")
                .defineEnum("waterStyle", WaterStyle.ALL_RAYS);
        MIST_STYLE = b.comment("How mist from /vortex mist is drawn.",
                        "PUFFS: large smoke puffs that hug the ground (the first version).",
                        "VOXEL: a volume of small cubes of fog, lit by every coloured light around.")
                .defineEnum("mistStyle", MistStyle.VOXEL);
        // MotesStyle also has a NONE constant, which the spec accepts alongside the two styles
        // described; PLANKTON is the default.
        MOTES_STYLE = b.comment("Tiny specks floating in the water, one pixel wide.",
                        "PLANKTON: glowing plankton that twinkles in the colour of the light around it.",
                        "SNOW: marine snow slowly sinking, caught by sunlight and coloured lights.")
                .defineEnum("motesStyle", MotesStyle.PLANKTON);
        b.pop();

        // build() turns the defined keys into SPEC. It must come after the last pop, so that every
        // section is closed and every handle belongs to the built spec.
        SPEC = b.build();
    }

    /** How coloured light reaches the blocks around it. */
    public enum LightStyle { FLOOD, PIXEL, VOLUMES, HYBRID, VANILLA }

    /** How mist is drawn. */
    public enum MistStyle { PUFFS, VOXEL }

    /** Specks floating in the water. */
    public enum MotesStyle { NONE, PLANKTON, SNOW }

    /**
     * Resolution the coloured light is computed at, as a fraction of the screen;
     * the result is scaled up to fill it.
     */
    public enum LightResolution { FULL, HALF, QUARTER }

    /** How light shows in the water around its source. */
    public enum HaloStyle { CORE, GLOW_FOG, NONE }

    /** Sunlight under the water. */
    public enum WaterStyle { NONE, SUN_RAYS, ALL_RAYS }

    /** The configured light style, FLOOD before the config has loaded. */
    public static LightStyle lightStyle() {
        // Reading LIGHT_STYLE before the spec is loaded throws IllegalStateException. Both caught
        // exceptions fall back to FLOOD, the same constant given as the default to defineEnum, so
        // the style seen before loading matches the style seen after loading unless the file sets
        // another one. This is the only guarded getter in the class; every other handle is read
        // directly with get().
        try { return LIGHT_STYLE.get(); } catch (IllegalArgumentException | IllegalStateException e) { return LightStyle.FLOOD; }
    }
}
