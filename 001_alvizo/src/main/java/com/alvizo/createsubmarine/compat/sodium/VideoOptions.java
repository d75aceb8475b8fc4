/*
 * Builds Sodium video-settings pages whose options read and write NeoForge ModConfigSpec values
 * directly. registerConfigLate adds one entry for this mod, one for High Seas and, if Vortex
 * Engine is present, one for it. Each page is built from three factory helpers (toggle, number and
 * choice). They bind every option to a spec value through read and write and persist it through
 * save, and all three of those fall back or do nothing while the spec is not loaded. The High Seas
 * options are then passed to follow, which sets a second binding on the already built option so
 * that writes also reach static fields in HighSeasConfig.
 */
package com.alvizo.createsubmarine.compat.sodium;

import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.highseas.config.HighSeasConfig;
import com.alvizo.vortexengine.VortexConfig;
import com.alvizo.vortexengine.VortexEngine;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.EnumOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

// Registers the submarine, High Seas and Vortex Engine option pages in Sodium's video settings.
@ConfigEntryPointForge("create_submarine")
public class VideoOptions implements ConfigEntryPoint {

    /**
     * Prefix for every translation key built here: an option key such as "brightness" gives the
     * name "create_submarine.options.brightness" and the tooltip
     * "create_submarine.options.brightness.tooltip".
     */
    private static final String KEY = "create_submarine.options.";

    /**
     * Registers entries in a fixed order: this mod's own entry, then create_high_seas, then
     * vortex_engine only when that engine reports itself installed.
     */
    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        // The own-mod entry carries only the submarine effects page, under a blue theme and the
        // deep_seas icon.
        builder.registerOwnModOptions()
            .setNonTintedIcon(icon("deep_seas"))
            .setColorTheme(builder.createColorTheme().setBaseThemeRGB(0x4FB3FF))
            .addPage(effectsPage(builder));
        // Registered by mod id alone, so unlike the Vortex entry no display name or version is
        // passed here.
        builder.registerModOptions("create_high_seas")
            .setNonTintedIcon(icon("high_seas"))
            .setColorTheme(builder.createColorTheme().setBaseThemeRGB(0x7FD3E8))
            .addPage(seaPage(builder));

        // Returning here skips only the Vortex entry; the two entries above are already
        // registered.
        if (!VortexEngine.installed()) return;
        // Vortex Engine gets its own entry, listed with create_submarine's version.
        var version = ModList.get().getModContainerById("create_submarine")
            .map(mod -> mod.getModInfo().getVersion().toString())
            .orElse("1.0");
        // Registered with an explicit name and the version found above, falling back to "1.0" if
        // the create_submarine container cannot be found.
        builder.registerModOptions("vortex_engine", "Vortex Engine", version)
            .setNonTintedIcon(icon("vortex"))
            .setColorTheme(builder.createColorTheme().setBaseThemeRGB(0xFFA040))
            .addPage(lightsPage(builder))
            .addPage(waterPage(builder));
    }

    /**
     * Four groups share VortexConfig.SPEC; only the master enable toggle is flagged as needing a
     * game restart, and percent sliders step by 10, e.g. brightness 10..200 and reach 50..200.
     */
    private static OptionPageBuilder lightsPage(ConfigBuilder builder) {
        var spec = VortexConfig.SPEC;
        return builder.createOptionPage()
            .setName(Component.translatable(KEY + "page.lights"))
            .addOptionGroup(builder.createOptionGroup()
                .setName(Component.translatable(KEY + "group.vortex"))
                .addOption(toggle(builder, spec, VortexConfig.ENABLED, "vortex_enabled", OptionImpact.HIGH)
                    .setFlags(OptionFlag.REQUIRES_GAME_RESTART))
                .addOption(toggle(builder, spec, VortexConfig.LIGHTS, "vortex_lights", OptionImpact.HIGH))
                .addOption(number(builder, spec, VortexConfig.BRIGHTNESS, "brightness", 10, 200, 10, OptionImpact.LOW, "percent"))
                .addOption(number(builder, spec, VortexConfig.REACH, "reach", 50, 200, 10, OptionImpact.LOW, "percent"))
                .addOption(number(builder, spec, VortexConfig.SATURATION, "saturation", 0, 200, 10, OptionImpact.LOW, "percent"))
                .addOption(toggle(builder, spec, VortexConfig.ANIMATED_LIGHTS, "animated_lights", OptionImpact.LOW))
                .addOption(choice(builder, spec, VortexConfig.LIGHT_STYLE, VortexConfig.LightStyle.class, "light_style", OptionImpact.VARIES)))
            .addOptionGroup(builder.createOptionGroup()
                .setName(Component.translatable(KEY + "group.quality"))
                .addOption(choice(builder, spec, VortexConfig.LIGHT_RESOLUTION, VortexConfig.LightResolution.class, "light_resolution", OptionImpact.HIGH))
                .addOption(number(builder, spec, VortexConfig.LIGHT_DISTANCE, "light_distance", 16, 256, 8, OptionImpact.MEDIUM, "blocks"))
                .addOption(number(builder, spec, VortexConfig.MAX_LIGHTS, "max_lights", 16, 8192, 16, OptionImpact.MEDIUM, "count"))
                .addOption(toggle(builder, spec, VortexConfig.PIXEL_LIGHTING, "pixel_lighting", OptionImpact.LOW))
                .addOption(toggle(builder, spec, VortexConfig.SHADOWS, "shadows", OptionImpact.MEDIUM))
                .addOption(toggle(builder, spec, VortexConfig.AUTO_GLOW, "auto_glow", OptionImpact.LOW))
                .addOption(toggle(builder, spec, VortexConfig.ALL_BLOCKS, "all_blocks", OptionImpact.HIGH))
                .addOption(toggle(builder, spec, VortexConfig.BLOOM, "bloom", OptionImpact.LOW))
                .addOption(number(builder, spec, VortexConfig.BLOOM_STRENGTH, "bloom_strength", 0, 200, 10, OptionImpact.LOW, "percent")))
            .addOptionGroup(builder.createOptionGroup()
                .setName(Component.translatable(KEY + "group.screen"))
                .addOption(toggle(builder, spec, VortexConfig.REFLECTIONS, "reflections", OptionImpact.MEDIUM))
                .addOption(toggle(builder, spec, VortexConfig.TEMPORAL, "temporal_accumulation", OptionImpact.LOW)))
            .addOptionGroup(builder.createOptionGroup()
                .setName(Component.translatable(KEY + "group.advanced"))
                .addOption(builder.createExternalButtonOption(id("vortex_advanced"))
                    .setName(Component.translatable("create_submarine.options.vortex_advanced"))
                    .setTooltip(Component.translatable("create_submarine.options.vortex_advanced.tooltip"))
                    .setScreenConsumer(VideoOptions::openAdvanced)));
    }

    // Opens NeoForge's config screen for the Vortex Engine spec, for the settings not shown on the page.
    private static void openAdvanced(Screen parent) {
        // Picks the create_submarine config whose spec is the same object as VortexConfig.SPEC; if
        // none matches, the loop ends and the current screen stays unchanged.
        for (ModConfig config : ModConfigs.getModConfigs("create_submarine")) {
            if (config.getSpec() == VortexConfig.SPEC) {
                // The parent screen is handed on so the section screen has a screen to return to.
                Minecraft.getInstance().setScreen(new ConfigurationScreen.ConfigurationSectionScreen(
                    parent, ModConfig.Type.CLIENT, config,
                    Component.translatable("create_submarine.options.vortex_advanced")));
                // Stops at the first matching config, so at most one screen is opened.
                return;
            }
        }
    }

    /**
     * Second Vortex page: a water group and a mist group, with the puff limit ranging 64..8000 in
     * steps of 64.
     */
    private static OptionPageBuilder waterPage(ConfigBuilder builder) {
        var spec = VortexConfig.SPEC;
        return builder.createOptionPage()
            .setName(Component.translatable(KEY + "page.water"))
            .addOptionGroup(builder.createOptionGroup()
                .setName(Component.translatable(KEY + "group.water"))
                .addOption(toggle(builder, spec, VortexConfig.HAZE, "haze", OptionImpact.MEDIUM))
                .addOption(number(builder, spec, VortexConfig.HALO_STRENGTH, "halo_strength", 0, 200, 10, OptionImpact.LOW, "percent"))
                .addOption(number(builder, spec, VortexConfig.SUNLIGHT, "sunlight", 0, 200, 10, OptionImpact.LOW, "percent"))
                .addOption(choice(builder, spec, VortexConfig.HALO_STYLE, VortexConfig.HaloStyle.class, "halo_style", OptionImpact.MEDIUM))
                .addOption(choice(builder, spec, VortexConfig.WATER_STYLE, VortexConfig.WaterStyle.class, "water_style", OptionImpact.MEDIUM))
                .addOption(choice(builder, spec, VortexConfig.MOTES_STYLE, VortexConfig.MotesStyle.class, "motes_style", OptionImpact.LOW)))
            .addOptionGroup(builder.createOptionGroup()
                .setName(Component.translatable(KEY + "group.mist"))
                .addOption(toggle(builder, spec, VortexConfig.MIST, "mist", OptionImpact.MEDIUM))
                .addOption(choice(builder, spec, VortexConfig.MIST_STYLE, VortexConfig.MistStyle.class, "mist_style", OptionImpact.MEDIUM))
                .addOption(number(builder, spec, VortexConfig.MAX_PUFFS, "max_puffs", 64, 8000, 64, OptionImpact.MEDIUM, "count")));
    }

    /**
     * Both toggles bind to SubmarineConfig.CLIENT_SPEC and are not passed to follow, so they only
     * touch config values.
     */
    private static OptionPageBuilder effectsPage(ConfigBuilder builder) {
        return builder.createOptionPage()
            .setName(Component.translatable(KEY + "page.effects"))
            .addOptionGroup(builder.createOptionGroup()
                .setName(Component.translatable(KEY + "group.submarine"))
                .addOption(toggle(builder, SubmarineConfig.CLIENT_SPEC,
                    SubmarineConfig.PRESSURE_EFFECTS, "pressure_effects", OptionImpact.LOW))
                .addOption(toggle(builder, SubmarineConfig.CLIENT_SPEC,
                    SubmarineConfig.PHOTOSENSITIVE_MODE, "photosensitive_mode", OptionImpact.LOW)));
    }

    /**
     * Each option is built into a local first so follow can rebind it before it is added to the
     * group.
     */
    private static OptionPageBuilder seaPage(ConfigBuilder builder) {
        // Subdivision slider runs 1..8 in steps of 1 and shows its value with the "count" unit.
        var subdivisions = number(builder, HighSeasConfig.CLIENT_SPEC,
            HighSeasConfig.SAIL_SUBDIVISIONS, "sail_subdivisions", 1, 8, 1, OptionImpact.LOW, "count");
        follow(subdivisions, HighSeasConfig.SAIL_SUBDIVISIONS,
            value -> HighSeasConfig.sailSubdivisions = value);

        var shaderpack = toggle(builder, HighSeasConfig.CLIENT_SPEC,
            HighSeasConfig.SHADERPACK_SAILS, "shaderpack_sails", OptionImpact.LOW);
        follow(shaderpack, HighSeasConfig.SHADERPACK_SAILS,
            value -> HighSeasConfig.shaderpackSails = value);

        var seaglide = toggle(builder, HighSeasConfig.CLIENT_SPEC,
            HighSeasConfig.SEAGLIDE_SCREEN_EFFECTS, "seaglide_screen_effects", OptionImpact.LOW);
        follow(seaglide, HighSeasConfig.SEAGLIDE_SCREEN_EFFECTS,
            value -> HighSeasConfig.seaglideScreenEffects = value);

        return builder.createOptionPage()
            .setName(Component.translatable(KEY + "page.visuals"))
            .addOptionGroup(builder.createOptionGroup()
                .setName(Component.translatable(KEY + "group.sea"))
                .addOption(subdivisions)
                .addOption(shaderpack)
                .addOption(seaglide));
    }

    /**
     * Builds a boolean option with id create_submarine:<key>. Its default comes from the spec's
     * own default, so resetting in Sodium matches the config file default, and applying saves the
     * whole spec.
     */
    private static BooleanOptionBuilder toggle(ConfigBuilder builder, ModConfigSpec spec,
                                               ModConfigSpec.BooleanValue option, String key, OptionImpact impact) {
        return builder.createBooleanOption(id(key))
            .setName(Component.translatable(KEY + key))
            .setTooltip(Component.translatable(KEY + key + ".tooltip"))
            .setImpact(impact)
            .setDefaultValue(option.getDefault())
            .setStorageHandler(() -> save(spec))
            .setBinding(value -> write(spec, option, value), () -> read(spec, option));
    }

    private static IntegerOptionBuilder number(ConfigBuilder builder, ModConfigSpec spec,
                                               ModConfigSpec.IntValue option, String key, int min, int max, int step,
                                               OptionImpact impact, String unit) {
        return builder.createIntegerOption(id(key))
            .setName(Component.translatable(KEY + key))
            .setTooltip(Component.translatable(KEY + key + ".tooltip"))
            .setImpact(impact)
            .setRange(min, max, step)
            .setValueFormatter(value -> Component.translatable(KEY + "unit." + unit, value))
            .setDefaultValue(option.getDefault())
            .setStorageHandler(() -> save(spec))
            .setBinding(value -> write(spec, option, value), () -> read(spec, option));
    }

    /**
     * Enum options name each constant with the option key plus the constant name lowercased under
     * Locale.ROOT, so the translation key does not change with the system locale.
     */
    private static <E extends Enum<E>> EnumOptionBuilder<E> choice(ConfigBuilder builder, ModConfigSpec spec,
                                                                   ModConfigSpec.EnumValue<E> option,
                                                                   Class<E> type, String key,
                                                                   OptionImpact impact) {
        // The enum class is passed explicitly because Sodium needs the type to list the constants.
        return builder.createEnumOption(id(key), type)
            .setName(Component.translatable(KEY + key))
            .setTooltip(Component.translatable(KEY + key + ".tooltip"))
            .setImpact(impact)
            .setElementNameProvider(value -> Component.translatable(
                KEY + key + "." + value.name().toLowerCase(Locale.ROOT)))
            .setDefaultValue(option.getDefault())
            .setStorageHandler(() -> save(spec))
            .setBinding(value -> write(spec, option, value), () -> read(spec, option));
    }

    // Rebinds the option so that every write also updates the cached static field.
    private static void follow(IntegerOptionBuilder control, ModConfigSpec.IntValue option,
                               IntConsumer cache) {
        // The config write comes first and the cache update second; the cache is updated even when
        // write skips an unloaded spec.
        control.setBinding(value -> {
            // The spec is fixed to HighSeasConfig.CLIENT_SPEC, so follow only suits High Seas
            // options.
            write(HighSeasConfig.CLIENT_SPEC, option, value);
            cache.accept(value);
        }, () -> read(HighSeasConfig.CLIENT_SPEC, option));
    }

    // Same as above for boolean options.
    private static void follow(BooleanOptionBuilder control, ModConfigSpec.BooleanValue option,
                               Consumer<Boolean> cache) {
        // The boolean value reaches the cache boxed, through Consumer<Boolean>.
        control.setBinding(value -> {
            write(HighSeasConfig.CLIENT_SPEC, option, value);
            cache.accept(value);
        }, () -> read(HighSeasConfig.CLIENT_SPEC, option));
    }

    // Falls back to the default while the config file is not loaded yet.
    private static <T> T read(ModConfigSpec spec, ModConfigSpec.ConfigValue<T> option) {
        // Generic over any ConfigValue, so the same helper serves booleans, ints and enums.
        return spec.isLoaded() ? option.get() : option.getDefault();
    }

    /**
     * Shared write path for all three option kinds and both follow variants.
     */
    private static <T> void write(ModConfigSpec spec, ModConfigSpec.ConfigValue<T> option, T value) {
        // Before the config is loaded there is nothing to write to.
        if (spec.isLoaded()) option.set(value);
    }

    /**
     * Called through each option's storage handler; an unloaded spec is not saved.
     */
    private static void save(ModConfigSpec spec) {
        if (spec.isLoaded()) spec.save();
    }

    /**
     * For example, icon("vortex") resolves to create_submarine:textures/gui/options/vortex.png.
     */
    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath(
            "create_submarine", "textures/gui/options/" + name + ".png");
    }

    /**
     * Used for every option id and the advanced button id, all under the create_submarine
     * namespace, so option keys must be unique across all pages.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("create_submarine", name);
    }
}
