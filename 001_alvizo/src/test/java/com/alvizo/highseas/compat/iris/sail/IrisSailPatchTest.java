/*
 * Checks the Iris sail patch at two levels. Through Iris's own patcher, a terrain vertex stage
 * must gain the cds_ declarations and send its position through cds_billow. On its own,
 * IrisSailPatch.patch must return null for any source it will not take. The sources are small GLSL
 * programs kept as constants, so the uniforms test can reuse them.
 */
package com.alvizo.highseas.compat.iris.sail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.highseas.config.HighSeasConfig;

import java.util.Map;

import net.irisshaders.iris.pipeline.transform.PatchShaderType;
import net.irisshaders.iris.pipeline.transform.TransformPatcher;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import standin.Game;

class IrisSailPatchTest {

    /**
     * Written with vanilla built-ins; the patched output names iris_Position, so Iris rewrites
     * these inputs before the sail patch sees them.
     */
    static final String VERTEX = """
            #version 330 core
            out vec2 texcoord;
            void main() {
                gl_Position = gl_Vertex;
                texcoord = gl_MultiTexCoord0.xy;
            }
            """;
    /// A vertex stage as Iris hands it over, before the sail patch.
    static final String IRIS_VERTEX = """
            #version 330 core
            in vec3 iris_Position;
            in vec2 iris_UV0;
            uniform vec3 iris_ChunkOffset;
            void main() {
                gl_Position = vec4(iris_Position + iris_ChunkOffset, 1.0);
            }
            """;
    static final String FRAGMENT = """
            #version 330 core
            in vec2 texcoord;
            out vec4 color;
            void main() {
                color = vec4(texcoord, 0.0, 1.0);
            }
            """;

    /// The program Iris makes of a pack's vertex stage, on the game's GL context.
    static String vertex(String pack, boolean chunkOffset) {
        Game.start();
        Minecraft.getInstance().getWindow();
        // Only the vertex stage comes back; the fragment source is passed just to complete the
        // program.
        return TransformPatcher.patchVanilla("gbuffers_terrain", pack, FRAGMENT, chunkOffset).get(PatchShaderType.VERTEX);
    }

    @Test
    void irisTerrainProgramsGetBillowingSailsWhenThePatchCompiles() {
        String patched = vertex(VERTEX, true);
        // The patch declares cds_sailPosition straight after the position input and fills it
        // inside main, so later uses of the position get the billowed value.
        assertTrue(patched.contains("in vec3 iris_Position;\nvec3 cds_sailPosition;"), patched);
        int main = patched.indexOf("void main() {");
        assertTrue(patched.indexOf("uniform vec4 cds_sprites[32];") < main);
        assertTrue(patched.indexOf("cds_sailPosition = cds_billow(iris_Position);") > main);
        assertTrue(patched.contains("gl_Position = vec4(cds_sailPosition + iris_ChunkOffset, 1.0);"));

        // Not a chunk program, a clash that does not compile, or sails turned off: the source stays as Iris made it.
        Map<PatchShaderType, String> plain = TransformPatcher.patchVanilla("gbuffers_entities", VERTEX, FRAGMENT, false);
        assertTrue(!plain.get(PatchShaderType.VERTEX).contains("cds_"));
        // The pack already declares cds_time; one occurrence in the output, which splits into two
        // pieces, means the patch added no second one.
        String clash = VERTEX.replace("out vec2", "uniform float cds_time;\nout vec2");
        assertEquals(1, vertex(clash, true).split("cds_time").length - 1);
        // Saved so that the cached config value follows; the finally block restores it for later
        // tests.
        HighSeasConfig.SHADERPACK_SAILS.set(false);
        HighSeasConfig.SHADERPACK_SAILS.save();
        try {
            assertTrue(!vertex(VERTEX, true).contains("cds_"));
        } finally {
            HighSeasConfig.SHADERPACK_SAILS.set(true);
            HighSeasConfig.SHADERPACK_SAILS.save();
        }
    }

    @Test
    void patchTakesOnlyUnpatchedSourcesWithIrisInputsAndAMain() {
        String source = IRIS_VERTEX;
        assertNull(IrisSailPatch.patch(null));
        // A source that is already patched is refused, so the patch never applies twice.
        assertNull(IrisSailPatch.patch(IrisSailPatch.patch(source)));
        // Each of these drops one required piece (the chunk offset, the UV or position input, or
        // main), and each is refused.
        assertNull(IrisSailPatch.patch(source.replace("iris_ChunkOffset", "chunkOffset")));
        assertNull(IrisSailPatch.patch(source.replace("in vec2 iris_UV0;", "")));
        assertNull(IrisSailPatch.patch(source.replace("in vec3 iris_Position;", "")));
        assertNull(IrisSailPatch.patch(source.replace("void main()", "void start()")));
        // A main written with void in its parameter list still counts.
        assertTrue(IrisSailPatch.patch(source.replace("void main()", "void main(void)")).contains("cds_billow(iris_Position)"));
    }
}
