/*
 * Registers the client-side /vortex command tree and carries out its branches. Profiler commands
 * guard on VortexProfiler.running() so only one profile runs at a time. Style commands are
 * generated from each config enum and write the choice to the config. Mist commands parse a
 * colour, check MistField.usable(), then add puffs at the source's position. Each handler's return
 * value is the command result: 0 on refusal, otherwise a count or 1.
 */
package com.alvizo.vortexengine;

import com.alvizo.vortexengine.mist.MistField;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client commands for the Vortex engine:
 *
 * - {@code /vortex profiler <seconds>} runs the {@link VortexProfiler} for
 *   that many seconds, {@code /vortex profiler stop} ends it early
 * - {@code /vortex style <light|halo|water|mist|motes> <choice>} switches a
 *   style live and saves it to the config; without arguments it lists them
 * - {@code /vortex mist <radius> [density] [color]} adds a cloud of mist
 *   at the command's position, {@code clear} empties the scene
 */
public class VortexCommand {

    /**
     * Brigadier enforces the ranges: profiler seconds from 5 to 600, mist radius from 2 to 48 and
     * density from 0.05 to 1. Leaving out density gives 0.5 and the colour #C8D4E0. A colour can
     * only follow an explicit density, and greedyString takes the rest of the input, spaces
     * included.
     */
    public static void onRegister(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("vortex")
            .then(Commands.literal("profiler")
                .then(Commands.literal("stop").executes(VortexCommand::stopProfiler))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(5, 600))
                    .executes(VortexCommand::profile)))
            .then(Commands.literal("style")
                .executes(VortexCommand::styles)
                .then(choices("light", VortexConfig.LIGHT_STYLE, VortexConfig.LightStyle.values()))
                .then(choices("halo", VortexConfig.HALO_STYLE, VortexConfig.HaloStyle.values()))
                .then(choices("water", VortexConfig.WATER_STYLE, VortexConfig.WaterStyle.values()))
                .then(choices("mist", VortexConfig.MIST_STYLE, VortexConfig.MistStyle.values()))
                .then(choices("motes", VortexConfig.MOTES_STYLE, VortexConfig.MotesStyle.values())))
            .then(Commands.literal("mist")
                .then(Commands.literal("clear")
                    .executes(VortexCommand::clear))
                .then(Commands.argument("radius", IntegerArgumentType.integer(2, 48))
                    .executes(context -> mist(context, 0.5f, "#C8D4E0"))
                    .then(Commands.argument("density", FloatArgumentType.floatArg(0.05f, 1f))
                        .executes(context -> mist(context,
                            FloatArgumentType.getFloat(context, "density"),
                            "#C8D4E0"))
                        .then(Commands.argument("color", StringArgumentType.greedyString())
                            .executes(context -> mist(context,
                                FloatArgumentType.getFloat(context, "density"),
                                StringArgumentType.getString(context, "color"))))))));
    }

    /**
     * Returns the requested seconds on success and 0 when refused, so a running profile is never
     * restarted underneath itself.
     */
    private static int profile(CommandContext<CommandSourceStack> context) {
        int seconds = IntegerArgumentType.getInteger(context, "seconds");
        if (VortexProfiler.running()) {
            context.getSource().sendFailure(Component.literal(
                "A Vortex profile is already running: wait for it or run /vortex profiler stop"));
            return 0;
        }
        VortexProfiler.start(seconds);
        context.getSource().sendSuccess(() -> Component.literal(
            "Profiling Vortex for " + seconds + " s. Keep F3 closed for GPU timings, " +
            "/vortex profiler stop ends it early."), false);
        return seconds;
    }

    /**
     * Returns 1 once the running profile is stopped, or 0 with a message when none is running.
     */
    private static int stopProfiler(CommandContext<CommandSourceStack> context) {
        if (!VortexProfiler.running()) {
            context.getSource().sendFailure(Component.literal("No Vortex profile is running"));
            return 0;
        }
        VortexProfiler.stop();
        return 1;
    }

    /**
     * Adds one literal child per enum constant, named by its lower-cased name. Each lambda
     * captures its own option, so every child sets a different value.
     */
    private static <T extends Enum<T>> LiteralArgumentBuilder<CommandSourceStack> choices(
            String name, ModConfigSpec.EnumValue<T> value, T[] options) {
        LiteralArgumentBuilder<CommandSourceStack> node = Commands.literal(name);
        for (T option : options) {
            node.then(Commands.literal(lower(option)).executes(
                context -> pick(context, name, value, option)));
        }
        return node;
    }

    private static <T extends Enum<T>> int pick(CommandContext<CommandSourceStack> context,
                                                String name, ModConfigSpec.EnumValue<T> value, T option) {
        // set changes the in-memory value and save writes the config file, so the choice lasts
        // beyond this session.
        value.set(option);
        value.save();
        context.getSource().sendSuccess(
            () -> Component.literal("Vortex " + name + " style: " + lower(option)), false);
        return 1;
    }

    /**
     * Light is read through VortexConfig.lightStyle() while the other four read their config
     * values directly.
     */
    private static int styles(CommandContext<CommandSourceStack> context) {
        String summary = "light " + lower(VortexConfig.lightStyle())
            + ", halo " + lower(VortexConfig.HALO_STYLE.get())
            + ", water " + lower(VortexConfig.WATER_STYLE.get())
            + ", mist " + lower(VortexConfig.MIST_STYLE.get())
            + ", motes " + lower(VortexConfig.MOTES_STYLE.get());
        context.getSource().sendSuccess(() -> Component.literal("Vortex styles: " + summary), false);
        return 1;
    }

    /**
     * Locale.ROOT keeps the command words the same whatever the system locale, avoiding case rules
     * such as the Turkish dotless i.
     */
    private static String lower(Enum<?> option) {
        return option.name().toLowerCase(Locale.ROOT);
    }

    private static int mist(CommandContext<CommandSourceStack> context, float density, String color) {
        CommandSourceStack source = context.getSource();
        ClientLevel level = Minecraft.getInstance().level;
        // Outside a world there is no client level, so the command fails without a message.
        if (level == null) return 0;
        int rgb;
        try {
            // Every '#' is stripped before parsing in base 16, so #6FE8C8 becomes 0x6FE8C8.
            // Shorter input such as FFF also parses, giving 0x000FFF. More than eight hex digits,
            // or text with spaces, throws and is reported here.
            rgb = Integer.parseInt(color.replace("#", ""), 16);
        } catch (NumberFormatException e) {
            source.sendFailure(Component.literal("Colours are written as #RRGGBB, for example #6FE8C8"));
            return 0;
        }
        // The colour is validated first, so a bad colour is reported even when mist is
        // unavailable.
        if (!MistField.usable()) {
            source.sendFailure(Component.literal(
                "Mist is turned off in create_submarine-vortex.toml, or a shader pack is in use"));
            return 0;
        }
        int radius = IntegerArgumentType.getInteger(context, "radius");
        // The colour is split into 0-1 channels. For #C8D4E0 this gives 200/255≈0.784,
        // 212/255≈0.831 and 224/255≈0.878.
        int puffs = MistField.add(level, source.getPosition(), radius, density,
            (rgb >> 16 & 0xff) / 255f, (rgb >> 8 & 0xff) / 255f, (rgb & 0xff) / 255f);
        // MistField.add returning zero puffs is treated as the puff limit being reached.
        if (puffs == 0) {
            source.sendFailure(Component.literal(
                "Too much mist already: run /vortex mist clear or raise maxPuffs"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal(
            "Mist added: radius " + radius + ", " + puffs + " puffs"), false);
        return puffs;
    }

    private static int clear(CommandContext<CommandSourceStack> context) {
        // The cleared count is both reported and returned, so clearing an empty scene still
        // succeeds with result 0.
        int cleared = MistField.clear();
        context.getSource().sendSuccess(() -> Component.literal("Cleared " + cleared + " mist volumes"), false);
        return cleared;
    }
}
