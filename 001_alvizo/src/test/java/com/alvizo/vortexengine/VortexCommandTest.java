/*
 * Drives the /vortex client command through Game.run, which returns the chat lines each input
 * produced, and checks them against the config and mist state the command changes. The first two
 * tests run in this JVM after Vortex.start and Vortex.area set up a client and a place to stand.
 * The third test starts a separate JVM with the jar as a java agent and feeds commands and frame
 * lines on its standard input. Within a test the commands must run in order, because later ones
 * rely on what earlier ones left behind: a running profile, a chosen style, or added mist volumes.
 */
package com.alvizo.vortexengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.vortexengine.mist.MistField;
import com.alvizo.vortexengine.mist.MistVolume;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import standin.Game;

class VortexCommandTest {

    /** J4: /vortex typed on the game's input runs on the client: profiler, styles, mist, and bad input refused. */
    @Test
    void vortexCommandsRunOnTheClient() throws Exception {
        Game game = Vortex.start();
        Vortex.area();
        game.client.getWindow();
        assertEquals(List.of("Profiling Vortex for 5 s. Keep F3 closed for GPU timings, /vortex profiler stop ends it early."),
                game.run("/vortex profiler 5"));
        // A second start while a profile is running is refused instead of replacing it, so the
        // stop below still ends the first profile.
        assertEquals(List.of("A Vortex profile is already running: wait for it or run /vortex profiler stop"), game.run("/vortex profiler 9"));
        // Only the first 22 characters, exactly "Vortex profile saved: ", are compared, because
        // the rest names the saved file.
        assertEquals("Vortex profile saved: ", game.run("/vortex profiler stop").get(0).substring(0, 22));
        assertEquals(List.of("No Vortex profile is running"), game.run("/vortex profiler stop"));

        assertEquals(List.of("Vortex light style: pixel"), game.run("/vortex style light pixel"));
        // The command writes through to the live config value as well as answering in chat.
        assertEquals(VortexConfig.LightStyle.PIXEL, VortexConfig.LIGHT_STYLE.get());
        assertEquals(List.of("Vortex motes style: snow"), game.run("/vortex style motes snow"));
        // With no arguments the command lists all five styles: halo, water and mist keep their
        // start values, and only light and motes changed above.
        assertEquals(List.of("Vortex styles: light pixel, halo glow_fog, water all_rays, mist voxel, motes snow"), game.run("/vortex style"));
        // The changes are also saved to the config file, where enum values are written in upper
        // case.
        String saved = Files.readString(FMLPaths.CONFIGDIR.get().resolve(VortexStartup.FILE));
        assertEquals(true, saved.contains("lightStyle = \"PIXEL\"") && saved.contains("motesStyle = \"SNOW\""));

        // The arguments are a radius, then an optional float and an optional #RRGGBB colour; the
        // refusals below give their ranges.
        assertEquals(List.of("Mist added: radius 8, 64 puffs"), game.run("/vortex mist 8 0.5 #6FE8C8"));
        MistVolume mist = MistField.volumes().get(0);
        // Each hex pair of the colour is stored as a channel divided by 255, and the radius is
        // stored as a float.
        assertEquals(List.of(0x6F / 255f, 0xE8 / 255f, 0xC8 / 255f, 8f), List.of(mist.red, mist.green, mist.blue, mist.radius));
        assertEquals(List.of("Mist added: radius 3, 12 puffs"), game.run("/vortex mist 3"));
        // G is not a hex digit, so the colour is refused with the format hint.
        assertEquals(List.of("Colours are written as #RRGGBB, for example #6FE8C8"), game.run("/vortex mist 8 0.5 #6FE8G8"));
        // Out-of-range numbers are refused with the argument parser's wording: the radius must be
        // from 2 to 48, and the second argument from 0.05 to 1.0.
        assertEquals(List.of("Integer must be between 2 and 48, found 80"), game.run("/vortex mist 80"));
        assertEquals(List.of("Float must be between 0.05 and 1.0, found 2.0"), game.run("/vortex mist 8 2"));
        // Only the two accepted commands added volumes; the three refused ones added none.
        assertEquals(List.of("Cleared 2 mist volumes"), game.run("/vortex mist clear"));
    }

    /** The puff budget is shared by every volume; past it the mist is refused. */
    @Test
    void mistStopsAtThePuffBudget() {
        Game game = Vortex.start();
        Vortex.area();
        // The puff budget is lowered to 100 in total across volumes. The first radius-8 volume
        // takes 64 puffs, the second is cut to the 36 that remain, and a third finds none left and
        // is refused.
        VortexConfig.MAX_PUFFS.set(100);
        assertEquals(List.of("Mist added: radius 8, 64 puffs"), game.run("/vortex mist 8"));
        assertEquals(List.of("Mist added: radius 8, 36 puffs"), game.run("/vortex mist 8"));
        assertEquals(List.of("Too much mist already: run /vortex mist clear or raise maxPuffs"), game.run("/vortex mist 8"));
        // With mist switched off, the next command is refused before the budget is considered.
        VortexConfig.MIST.set(false);
        assertEquals(List.of("Mist is turned off in create_submarine-vortex.toml, or a shader pack is in use"), game.run("/vortex mist 8"));
    }

    /** The README's start with a display: typed frames draw on the window opened at start, with fastutil on its classpath. */
    @Test
    void theReadmeStartRunsTheProfilerAndMistOverFrames() throws Exception {
        // Walks up three directories from the working directory to reach the sibling build
        // outputs; toRealPath throws if that path does not exist.
        Path root = Path.of("../../..").toRealPath();
        String jar = root.resolve("stubs/target/stubs-1.0.0.jar").toString();
        // The classpath joins the jar, two compiled class directories and the saved dependency
        // classpath with ':', the Unix path separator.
        String cp = String.join(":", jar, root.resolve("003_obsaro/target/classes").toString(), root.resolve("001_alvizo/target/classes").toString(),
                Files.readString(root.resolve("stubs/target/classpath.txt")).strip());
        // Starts standin.Game's main under the same Java, in a fresh temporary directory so the
        // files it writes stay outside the project, with stderr merged into stdout.
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-javaagent:" + jar, "-cp", cp,
                "standin.Game").directory(Files.createTempDirectory("run").toFile()).redirectErrorStream(true).start();
        // Each line is one input: a command, or "frame N" to draw N frames. Closing stdin
        // afterwards ends the input so the process can exit.
        start.getOutputStream().write("/vortex profiler 5\nframe 3\n/vortex profiler stop\n/vortex mist 4 0.5 #6FE8C8\nframe 2\n".getBytes());
        start.getOutputStream().close();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(start.getInputStream().readAllBytes());
        // The output is passed as the failure message, so a crash shows its log.
        assertEquals(0, start.waitFor(), out);
        assertTrue(out.contains("Profiling Vortex for 5 s") && out.contains("Vortex profile saved") && out.contains("Mist added: radius 4"), out);
    }
}
