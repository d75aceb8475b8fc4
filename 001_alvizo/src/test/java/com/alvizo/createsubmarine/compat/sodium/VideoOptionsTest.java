/*
 * Checks the Sodium video-options pages that create_submarine registers. It finds the builder
 * whose owner is create_submarine and checks its list of mod entries. It then drives a boolean and
 * an integer option and checks that each reaches the live config, the file or the cached field. It
 * presses the external button and checks which config the opened screen edits. Last, it checks
 * that every option's name and tooltip have a translation. The helpers flatten mods, pages, groups
 * and options so that an option can be found by its id path.
 */
package com.alvizo.createsubmarine.compat.sodium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.highseas.config.HighSeasConfig;
import com.alvizo.vortexengine.VortexConfig;
import com.alvizo.vortexengine.VortexEngine;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

import org.junit.jupiter.api.Test;

class VideoOptionsTest {

    @Test
    void sodiumsPagesWriteAndSaveTheModsConfigs() throws IOException {
        Sea.start();
        // The filter picks the builder owned by create_submarine. orElseThrow fails the test when
        // no such builder was registered.
        ConfigBuilder builder = ConfigManager.CONFIG.stream()
                .filter(b -> b.ownModId.equals("create_submarine")).findFirst().orElseThrow();
        List<String> entries = builder.mods.stream().map(m -> m.modId).toList();
        // Lists compare element by element, so order matters. The engine's entry is expected only
        // when VortexEngine reports it is installed.
        assertEquals(VortexEngine.installed() ? List.of("create_submarine", "create_high_seas", "vortex_engine")
                : List.of("create_submarine", "create_high_seas"), entries);

        BooleanOptionBuilder effects = (BooleanOptionBuilder) option(builder, "pressure_effects");
        effects.apply(false);
        assertFalse(SubmarineConfig.PRESSURE_EFFECTS.get());
        // Applying the option must also save it: the client toml on disk has to show the new
        // value, not only the in-memory config.
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("create_submarine-client.toml")).contains("pressureEffects = false"));
        // Setting the option back to true leaves the shared config as later tests expect to find
        // it.
        effects.apply(true);

        // High Seas' render code reads cached fields: the option keeps them in step.
        IntegerOptionBuilder sails = (IntegerOptionBuilder) option(builder, "sail_subdivisions");
        sails.apply(4);
        assertEquals(4, HighSeasConfig.sailSubdivisions);
        assertEquals(4, HighSeasConfig.SAIL_SUBDIVISIONS.get());
        // Restores the spec's default so that the value of 4 does not carry over into other tests.
        sails.apply(HighSeasConfig.SAIL_SUBDIVISIONS.getDefault());

        // The advanced button opens NeoForge's screen on the engine's own config.
        ConfigBuilder.ExternalButtonOptionBuilder advanced = builder.mods.stream().flatMap(m -> m.pages.stream())
                .flatMap(p -> p.groups.stream()).flatMap(g -> g.options.stream())
                .filter(o -> o instanceof ConfigBuilder.ExternalButtonOptionBuilder)
                .map(o -> (ConfigBuilder.ExternalButtonOptionBuilder) o).findFirst().orElseThrow();
        // The consumer is called with a null parent. The cast on the next line fails the test if
        // the screen it opens is not a NeoForge config section screen.
        advanced.screenConsumer.accept(null);
        assertSame(VortexConfig.SPEC, ((ConfigurationScreen.ConfigurationSectionScreen) Minecraft.getInstance().screen).config.getSpec());
        // Closing the screen keeps it from staying open into the checks below and into later
        // tests.
        Minecraft.getInstance().setScreen(null);

        for (OptionBuilder<?, ?> option : options(builder)) {
            // Name and tooltip are cast to MutableComponent to read their translation keys. The
            // option id is the failure message, so a missing key names its option.
            assertTrue(Language.getInstance().has(((MutableComponent) option.name).getKey()), option.id.toString());
            assertTrue(Language.getInstance().has(((MutableComponent) option.tooltip).getKey()), option.id.toString());
        }
    }

    private static OptionBuilder<?, ?> option(ConfigBuilder builder, String name) {
        // Only the id's path is compared, so the namespace is ignored and the first match across
        // all mods is used.
        return options(builder).stream().filter(o -> o.id.getPath().equals(name)).findFirst().orElseThrow();
    }

    private static List<OptionBuilder<?, ?>> options(ConfigBuilder builder) {
        List<OptionBuilder<?, ?>> all = new ArrayList<>();
        // Walks mods, pages, groups and options in order. Entries that are not OptionBuilder are
        // skipped.
        builder.mods.forEach(m -> m.pages.forEach(p -> p.groups.forEach(g -> g.options.forEach(o -> {
            if (o instanceof OptionBuilder<?, ?> option) all.add(option);
        }))));
        return all;
    }
}
