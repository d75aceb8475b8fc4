package com.alvizo.vortexengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.vortexengine.light.GlowDefinitions;
import com.alvizo.vortexengine.light.VortexLights;
import com.alvizo.vortexengine.mist.MistField;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import standin.Game;

class VortexEngineTest {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("create_submarine-vortex.toml");

    /** J1: the switch is read from the TOML file the game wrote, at the next start. */
    @Test
    void theStartupSwitchIsReadFromTheTomlFile() throws Exception {
        Vortex.start();
        // Vortex.start has already written the file with its section and comment.
        assertTrue(Files.readString(FILE).contains("[vortex]\n#Master switch"));
        assertTrue(VortexEngine.enabled());
        try {
            // The file now holds only the switch, turned off. restart forgets the cached value so
            // the next read sees it.
            Files.writeString(FILE, "[vortex]\nenabled = false\n");
            restart();
            assertFalse(VortexEngine.enabled());
            assertFalse(VortexLights.usable());
            assertFalse(MistField.usable());
        } finally {
            // Saving the spec writes a full file back for later tests, even when an assertion
            // failed. restart then makes the switch be read again.
            VortexConfig.SPEC.save();
            restart();
        }
        assertTrue(VortexEngine.enabled());
    }

    /** Only an enabled line under [vortex] switches it off; anything else leaves Vortex on. */
    @Test
    void onlyTheVortexSectionsEnabledLineCounts() throws Exception {
        Vortex.start();
        try {
            // With no file at all, Vortex stays on.
            assertTrue(readAtStart(null));
            assertTrue(readAtStart("[lights]\nenabled = false\n"));
            assertTrue(readAtStart("[vortex]\nreach = false\nenabled = true\n"));
            // No spaces around = and a trailing comment still read as false.
            assertFalse(readAtStart("[vortex]\nenabled=false # off\n"));
        } finally {
            VortexConfig.SPEC.save();
            restart();
        }
    }

    /** J2: init registers the config under its own file and sets up the client: shaders, glow listener, command. */
    @Test
    void initRegistersTheConfigAndTheClientSide() {
        Game game = Vortex.start();
        assertTrue(VortexConfig.SPEC.isLoaded());
        assertTrue(Files.isRegularFile(FILE));
        assertTrue(game.client.reloadListeners.stream().anyMatch(GlowDefinitions.class::isInstance));
        game.client.reloadResourcePacks();
        assertEquals(11, game.client.shaders.keySet().stream().filter(name -> name.startsWith("create_submarine:vortex_")).count());
        assertEquals(List.of("Vortex styles: light flood, halo glow_fog, water all_rays, mist voxel, motes plankton"),
                game.run("/vortex style"));
    }

    private static boolean readAtStart(String toml) throws Exception {
        // Files.delete throws on a missing file, so this needs the file that start wrote.
        if (toml == null) Files.delete(FILE);
        else Files.writeString(FILE, toml);
        restart();
        return VortexStartup.enabled();
    }

    /** Forgets the switch read at this start, as a restart does. */
    private static void restart() throws ReflectiveOperationException {
        // Nulling this static field is what sends the next read back to the file.
        Field enabled = VortexStartup.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, null);
    }
}
