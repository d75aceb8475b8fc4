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

    private static final String KEY = "create_submarine.options.";

    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        builder.registerOwnModOptions()
            .setNonTintedIcon(icon("deep_seas"))
            .setColorTheme(builder.createColorTheme().setBaseThemeRGB(0x4FB3FF))
            .addPage(effectsPage(builder));
        builder.registerModOptions("create_high_seas")
            .setNonTintedIcon(icon("high_seas"))
            .setColorTheme(builder.createColorTheme().setBaseThemeRGB(0x7FD3E8))
            .addPage(seaPage(builder));
        if (VortexEngine.installed()) {
            // Vortex Engine gets its own entry, listed with create_submarine's version.
            String version = ModList.get().getModContainerById("create_submarine")
                .map(container -> container.getModInfo().getVersion().toString()).orElse("1.0");
            builder.registerModOptions("vortex_engine", "Vortex Engine", version)
                .setNonTintedIcon(icon("vortex"))
                .setColorTheme(builder.createColorTheme().setBaseThemeRGB(0xFFA040))
                .addPage(vortexPage(builder));
        }
    }

    private static OptionPageBuilder vortexPage(ConfigBuilder builder) {
        ModConfigSpec s = VortexConfig.SPEC;
        return builder.createOptionPage().setName(Component.translatable("create_submarine.options.page.vortex"))
            .addOptionGroup(builder.createOptionGroup().setName(Component.translatable("create_submarine.options.group.vortex"))
                .addOption(toggle(builder, s, VortexConfig.ENABLED, "vortex_enabled", OptionImpact.HIGH)
                    .setFlags(OptionFlag.REQUIRES_GAME_RESTART))
                .addOption(choice(builder, s, VortexConfig.LIGHT_STYLE, VortexConfig.LightStyle.class, "light_style", OptionImpact.MEDIUM))
                .addOption(number(builder, s, VortexConfig.BRIGHTNESS, "brightness", 10, 200, 10, OptionImpact.LOW, "percent")))
            .addOptionGroup(builder.createOptionGroup().setName(Component.translatable("create_submarine.options.group.lighting"))
                .addOption(toggle(builder, s, VortexConfig.SHADOWS, "shadows", OptionImpact.MEDIUM))
                .addOption(toggle(builder, s, VortexConfig.BLOOM, "bloom", OptionImpact.LOW))
                .addOption(toggle(builder, s, VortexConfig.ALL_BLOCKS, "all_blocks", OptionImpact.HIGH)))
            .addOptionGroup(builder.createOptionGroup().setName(Component.translatable("create_submarine.options.group.water"))
                .addOption(toggle(builder, s, VortexConfig.HAZE, "haze", OptionImpact.MEDIUM))
                .addOption(choice(builder, s, VortexConfig.WATER_STYLE, VortexConfig.WaterStyle.class, "water_style", OptionImpact.MEDIUM))
                .addOption(choice(builder, s, VortexConfig.MOTES_STYLE, VortexConfig.MotesStyle.class, "motes_style", OptionImpact.LOW)))
            .addOptionGroup(builder.createOptionGroup().setName(Component.translatable("create_submarine.options.group.performance"))
                .addOption(choice(builder, s, VortexConfig.LIGHT_RESOLUTION, VortexConfig.LightResolution.class, "light_resolution", OptionImpact.HIGH))
                .addOption(number(builder, s, VortexConfig.LIGHT_DISTANCE, "light_distance", 16, 256, 8, OptionImpact.MEDIUM, "blocks")))
            .addOptionGroup(builder.createOptionGroup().setName(Component.translatable("create_submarine.options.group.screen"))
                .addOption(toggle(builder, s, VortexConfig.REFLECTIONS, "reflections", OptionImpact.MEDIUM))
                .addOption(toggle(builder, s, VortexConfig.TEMPORAL, "temporal_accumulation", OptionImpact.LOW)))
            .addOptionGroup(builder.createOptionGroup().setName(Component.translatable("create_submarine.options.group.advanced"))
                .addOption(builder.createExternalButtonOption(id("vortex_advanced"))
                    .setName(Component.translatable("create_submarine.options.vortex_advanced"))
                    .setTooltip(Component.translatable("create_submarine.options.vortex_advanced.tooltip"))
                    .setScreenConsumer(VideoOptions::openAdvanced)));
    }

    // Opens NeoForge's config screen for the Vortex Engine spec, for the settings not shown on the page.
    private static void openAdvanced(Screen parent) {
        for (ModConfig config : ModConfigs.getModConfigs("create_submarine")) {
            if (config.getSpec() == VortexConfig.SPEC) {
                Minecraft.getInstance().setScreen(new ConfigurationScreen.ConfigurationSectionScreen(
                    parent, ModConfig.Type.CLIENT, config,
                    Component.translatable("create_submarine.options.vortex_advanced")));
                return;
            }
        }
    }

    private static OptionPageBuilder effectsPage(ConfigBuilder builder) {
        return builder.createOptionPage().setName(Component.translatable("create_submarine.options.page.effects"))
            .addOptionGroup(builder.createOptionGroup().setName(Component.translatable("create_submarine.options.group.submarine"))
                .addOption(toggle(builder, SubmarineConfig.CLIENT_SPEC, SubmarineConfig.PRESSURE_EFFECTS, "pressure_effects", OptionImpact.LOW))
                .addOption(toggle(builder, SubmarineConfig.CLIENT_SPEC, SubmarineConfig.PHOTOSENSITIVE_MODE, "photosensitive_mode", OptionImpact.LOW)));
    }

    private static OptionPageBuilder seaPage(ConfigBuilder builder) {
        IntegerOptionBuilder subdivisions = number(builder, HighSeasConfig.CLIENT_SPEC, HighSeasConfig.SAIL_SUBDIVISIONS,
            "sail_subdivisions", 1, 8, 1, OptionImpact.LOW, "count");
        follow(subdivisions, HighSeasConfig.SAIL_SUBDIVISIONS, value -> HighSeasConfig.sailSubdivisions = value);
        BooleanOptionBuilder shaderpackSails = toggle(builder, HighSeasConfig.CLIENT_SPEC,
            HighSeasConfig.SHADERPACK_SAILS, "shaderpack_sails", OptionImpact.LOW);
        follow(shaderpackSails, HighSeasConfig.SHADERPACK_SAILS, value -> HighSeasConfig.shaderpackSails = value);
        BooleanOptionBuilder seaglideScreenEffects = toggle(builder, HighSeasConfig.CLIENT_SPEC,
            HighSeasConfig.SEAGLIDE_SCREEN_EFFECTS, "seaglide_screen_effects", OptionImpact.LOW);
        follow(seaglideScreenEffects, HighSeasConfig.SEAGLIDE_SCREEN_EFFECTS, value -> HighSeasConfig.seaglideScreenEffects = value);
        return builder.createOptionPage().setName(Component.translatable("create_submarine.options.page.visuals"))
            .addOptionGroup(builder.createOptionGroup().setName(Component.translatable("create_submarine.options.group.sea"))
                .addOption(subdivisions)
                .addOption(shaderpackSails)
                .addOption(seaglideScreenEffects));
    }

    private static BooleanOptionBuilder toggle(ConfigBuilder builder, ModConfigSpec spec, ModConfigSpec.BooleanValue value, String name, OptionImpact impact) {
        return builder.createBooleanOption(id(name))
            .setName(Component.translatable(KEY + name))
            .setTooltip(Component.translatable(KEY + name + ".tooltip"))
            .setImpact(impact)
            .setDefaultValue(value.getDefault())
            .setStorageHandler(() -> save(spec))
            .setBinding(next -> write(spec, value, next), () -> read(spec, value));
    }

    private static IntegerOptionBuilder number(ConfigBuilder builder, ModConfigSpec spec, ModConfigSpec.IntValue value, String name, int min, int max, int step, OptionImpact impact, String unit) {
        return builder.createIntegerOption(id(name))
            .setName(Component.translatable(KEY + name))
            .setTooltip(Component.translatable(KEY + name + ".tooltip"))
            .setImpact(impact)
            .setRange(min, max, step)
            .setValueFormatter(amount -> Component.translatable(KEY + "unit." + unit, amount))
            .setDefaultValue(value.getDefault())
            .setStorageHandler(() -> save(spec))
            .setBinding(next -> write(spec, value, next), () -> read(spec, value));
    }

    private static <E extends Enum<E>> EnumOptionBuilder<E> choice(ConfigBuilder builder, ModConfigSpec spec, ModConfigSpec.EnumValue<E> value, Class<E> type, String name, OptionImpact impact) {
        return builder.createEnumOption(id(name), type)
            .setName(Component.translatable(KEY + name))
            .setTooltip(Component.translatable(KEY + name + ".tooltip"))
            .setImpact(impact)
            .setElementNameProvider(element -> Component.translatable(KEY + name + "." + element.name().toLowerCase(Locale.ROOT)))
            .setDefaultValue(value.getDefault())
            .setStorageHandler(() -> save(spec))
            .setBinding(next -> write(spec, value, next), () -> read(spec, value));
    }

    // Writes the High Seas spec and updates its cached field in the same step.
    private static void follow(IntegerOptionBuilder option, ModConfigSpec.IntValue value, IntConsumer cache) {
        option.setBinding(next -> {
            write(HighSeasConfig.CLIENT_SPEC, value, next);
            cache.accept(next);
        }, () -> read(HighSeasConfig.CLIENT_SPEC, value));
    }

    // Same as above for boolean options.
    private static void follow(BooleanOptionBuilder option, ModConfigSpec.BooleanValue value, Consumer<Boolean> cache) {
        option.setBinding(next -> {
            write(HighSeasConfig.CLIENT_SPEC, value, next);
            cache.accept(next);
        }, () -> read(HighSeasConfig.CLIENT_SPEC, value));
    }

    private static <T> T read(ModConfigSpec spec, ModConfigSpec.ConfigValue<T> value) {
        return spec.isLoaded() ? value.get() : value.getDefault();
    }

    private static <T> void write(ModConfigSpec spec, ModConfigSpec.ConfigValue<T> value, T next) {
        // Before the config is loaded there is nothing to write to.
        if (spec.isLoaded()) {
            value.set(next);
        }
    }

    private static void save(ModConfigSpec spec) {
        if (spec.isLoaded()) {
            spec.save();
        }
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("create_submarine", "textures/gui/options/" + name + ".png");
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("create_submarine", name);
    }
}
