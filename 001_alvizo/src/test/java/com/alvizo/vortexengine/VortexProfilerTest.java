/*
 * Runs a 60-second profile over a few frames with F3 toggled open and closed, stops it early, and
 * reads the report file named in the last chat line to check its duration, frame counts, style
 * share, platform lines and GPU-timing note.
 */
package com.alvizo.vortexengine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.mojang.blaze3d.platform.GlUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Game;

class VortexProfilerTest {

    /** J5: a profile over some frames is written to vortex-profiles/, and the chat line links the file. */
    @Test
    void aProfileIsWrittenAndLinkedInChat() throws Exception {
        Game game = Vortex.start();
        Vortex.area();
        game.client.getWindow();
        game.run("/vortex profiler 60");
        Vortex.frames(3);
        // F3 is open for the single frame drawn between the two toggles, so the report skips GPU
        // times on one frame.
        Sea.f3();
        Vortex.frames(1);
        Sea.f3();
        List<String> told = game.run("/vortex profiler stop");

        // The file name is the last chat line without its prefix, resolved under vortex-profiles
        // relative to the working directory.
        Path file = Path.of("vortex-profiles", told.get(told.size() - 1).replace("Vortex profile saved: ", ""));
        String report = Files.readString(file);
        for (String line : new String[] {"Duration: asked 60 s", "(stopped early)", "Frames: 3, camera under water in 0 % of them",
                "- Light style over the profile: FLOOD 100 %", "- GPU: " + GlUtil.getRenderer(), "create_submarine 1.0.0, sodium yes",
                "Grid upload", "Mist puffs", "GPU times skipped on 1 frames because F3 was open."}) {
            assertTrue(report.contains(line), line + " not in\n" + report);
        }
    }
}
