/*
 * Tests the Sodium path of the shader patch for a pack's water. The first test patches a water
 * program, links it and checks that the hull unit is reserved and the hull sampler points at it.
 * The second loads two packs from files: one whose own uniform clashes with the patch, which must
 * still load unpatched, and one whose shader cannot compile, which must be turned off.
 */
package com.alvizo.createsubmarine.submarine.compat.sodium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;

import java.util.Map;
import java.util.Set;

import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.pipeline.programs.SodiumPrograms;
import net.irisshaders.iris.pipeline.transform.PatchShaderType;
import net.irisshaders.iris.pipeline.transform.TransformPatcher;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL20;

class SodiumTerrainTest {

    /**
     * Halves the xy of the position, so the patched fragment has to undo that scale when it reads
     * the screen.
     */
    private static final String VERTEX = """
            #version 330 core
            void main() {
                gl_Position = gl_Vertex;
                gl_Position.xy = gl_Position.xy * vec2(0.5);
            }
            """;
    /**
     * Starts with a comment line, so the check below shows that the patch inserts after the
     * leading comment and not just after #version.
     */
    private static final String WATER = """
            #version 330 core
            // a pack's water
            out vec4 fragColor;
            vec4 tint() { return vec4(0.2, 0.4, 0.9, 0.7); }
            void main() {
                fragColor = tint();
            }
            """;

    @Test
    void packWaterIsHiddenInsideHullsAndItsProgramReservesTheHullUnit() {
        Sea.start().client.getWindow();
        Map<PatchShaderType, String> sources = TransformPatcher.patchSodium("gbuffers_water", VERTEX, null, WATER);
        String fragment = sources.get(PatchShaderType.FRAGMENT);
        assertTrue(fragment.startsWith("#version 330 core\n// a pack's water\nuniform sampler2D CdsHullFar;"), fragment);
        // Dividing by the vertex scale of 0.5 maps a fragment at (100, 50) to texel (200, 100).
        assertTrue(fragment.contains("ivec2(gl_FragCoord.xy / 0.5)"));

        int program = new SodiumPrograms().createProgram("gbuffers_water", sources);
        // A link status of 1 is GL_TRUE, so the patched program links.
        assertEquals(1, GL20.glGetProgrami(program, GL20.GL_LINK_STATUS));
        // The units the program already uses are kept and the hull unit is added to them.
        assertEquals(Set.of(0, 1, SodiumWaterOcclusionBridge.HULL_UNIT),
                SodiumWaterOcclusionBridge.reserveUnits(program, Set.of(0, 1)));
        // The hull sampler uniform is set to the reserved unit, so it does not share a unit with
        // the pack's own textures.
        assertEquals(SodiumWaterOcclusionBridge.HULL_UNIT, GL20.glGetUniformi(program, GL20.glGetUniformLocation(program, "CdsHullFar")));
    }

    @Test
    void aPackThePatchBreaksLoadsUntouchedAndABrokenPackIsNotUsed() {
        Sea.start();
        // The pack has a uniform of the patch's name: patched, it declares it twice and fails.
        String own = WATER.replace("out vec4 fragColor;", "out vec4 fragColor;\nuniform float CdsHullReady;")
                .replace("fragColor = tint();", "fragColor = tint() * CdsHullReady;");
        Sea.packFile("OwnHull", "gbuffers_water.vsh", VERTEX);
        Sea.packFile("OwnHull", "gbuffers_water.fsh", own);
        Sea.packFile("Broken", "gbuffers_water.vsh", VERTEX);
        Sea.packFile("Broken", "gbuffers_water.fsh", "#version 330 core\nvoid main() { oops; }\n");
        try {
            Sea.pack("OwnHull");
            // The pack is still in use, so it was loaded from its unpatched source.
            assertTrue(IrisApi.getInstance().isShaderPackInUse());
            // A source the patch never touched has nothing to fall back to.
            Sea.pack("Broken");
            // Its source has an undefined name, so it fails to compile on its own and the pack is
            // turned off.
            assertFalse(IrisApi.getInstance().isShaderPackInUse());
        } finally {
            // Turns the shader pack off even when an assertion fails, so later tests run without
            // it.
            Sea.pack(null);
        }
    }
}
