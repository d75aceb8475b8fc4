/*
 * Tests the Iris compatibility that patches shader pack composite and water fog code so that the
 * water behind a submarine hull is fogged. Two sample fragment sources in the style of known packs
 * go through the composite patcher, which must add the hull uniforms and helpers in the right
 * places and leave code without the hooks unchanged. The test then installs a pack with one of
 * those passes and compares what is bound on texture unit 9 outside the hull and inside a sealed
 * hull under water. In between it checks for which packs the support reports the eye as under
 * water.
 */
package com.alvizo.createsubmarine.submarine.compat.iris;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.client.SubmarineFogHandler;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.irisshaders.iris.pipeline.transform.PatchShaderType;
import net.irisshaders.iris.pipeline.transform.TransformPatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

class ShaderpackSupportTest {

    /**
     * Its fog code sits in main, inside the isEyeInWater == 1 branch, where the patch blends the
     * fog colour in.
     */
    private static final String COMPLEMENTARY = """
            #version 330 core
            uniform int isEyeInWater;
            uniform mat4 gbufferProjectionInverse;
            in vec2 texCoord;
            out vec4 fragColor;
            float GetWaterFog(float d) { return d; }
            void main() {
                float z0 = 0.5, z1 = 0.6;
                vec3 color = vec3(0.0), waterFogColor = vec3(0.0, 0.0, 1.0);
                if (isEyeInWater == 1) { if (z0 == 1.0) color.rgb = waterFogColor; }
                fragColor = vec4(color, 1.0);
            }
            """;
    /**
     * Its GetWaterFog function reads isEyeInWater itself, so the patch has to declare its flag
     * above that function rather than in main.
     */
    private static final String BSL = """
            #version 120
            uniform mat4 gbufferProjectionInverse;
            varying vec2 texCoord;
            vec4 GetWaterFog(vec3 viewPos, vec3 albedo) {
                vec3 waterFogColor = vec3(0.1);
                if (isEyeInWater == 0) waterFogColor = waterAlbedo;
                return vec4(waterFogColor, 1.0);
            }
            void main() {
                float z1 = 0.6;
                if (isEyeInWater == 1.0) { vec4 waterFog = GetWaterFog(viewPos.xyz, vec3(0.0));
                }
            }
            """;

    @Test
    void packsGetWaterFogBehindTheHullAndTheHullDepthIsBound() {
        Sea.start().client.getWindow();
        String complementary = patched(COMPLEMENTARY);
        // The two hull uniforms go straight after the #version line, before any other code.
        assertTrue(complementary.startsWith("#version 330 core\nuniform sampler2D CdsHullFar;\nuniform float CdsHullReady;\n"));
        assertTrue(complementary.indexOf("float cdsWaterBehindHull") < complementary.indexOf("void main"));
        assertTrue(complementary.contains("color.rgb = mix(color.rgb, waterFogColor"));
        // BSL's fog function reads the flag, so the flag is declared above it.
        String bsl = patched(BSL);
        assertTrue(bsl.indexOf("bool cdsBeyondHull") < bsl.indexOf("vec4 GetWaterFog"));
        assertTrue(bsl.contains("if (isEyeInWater == 0 && !cdsBeyondHull) waterFogColor = waterAlbedo;"));
        // A source with none of the hooks comes back unchanged.
        assertEquals("void main() {}", patched("void main() {}"));

        // The player installs a pack with that composite pass: drawn outside a hull, it reads a white stand-in.
        Sea.packFile("ComplementaryReimagined", "composite1.vsh", Sea.QUAD);
        Sea.packFile("ComplementaryReimagined", "composite1.fsh", COMPLEMENTARY);
        Sea.pack("ComplementaryReimagined");
        Sea.game.client.render(1f);
        // Reads what is bound on the hull unit outside any hull, as the baseline for the check
        // further down.
        int outside = boundToHullUnit();
        assertNotEquals(0, outside);

        // Inside a sealed hull under water, with the occlusion's far depth drawn, the real depth is bound.
        BlockPos sea = Sea.area();
        Sea.water(sea, 8, 30, 8);
        SubLevel sub = Sea.hollowSub(new Vector3d(sea.getX() + 4, sea.getY() + 10, sea.getZ() + 4), 5, Blocks.IRON_BLOCK);
        Sea.game.tick(20);
        // Puts the player one block below the hull's centre height, inside it, and the client tick
        // picks up the new position before the fog check.
        Sea.game.player.moveTo(sea.getX() + 4, sea.getY() + 9, sea.getZ() + 4, 0, 0);
        Sea.game.client.tick();
        assertTrue(SubmarineFogHandler.shouldFog());
        // Photon reads the eye as under water there; the other packs are not lied to.
        assertTrue(patched("vec3 blend_layers_with_fog(vec3 c) { return c; }\nvoid main() {}").contains("cdsWaterDistance"));
        Sea.pack("BSL_v8.2.09");
        // Switching packs changes whether the eye is reported as under water: no for BSL, yes for
        // Photon.
        assertFalse(ShaderpackSupport.lyingAboutWater());
        Sea.pack("Photon v1.1");
        assertTrue(ShaderpackSupport.lyingAboutWater());
        Sea.pack("ComplementaryReimagined");
        Sea.game.client.render(1f);
        // Inside the sealed hull a different texture is bound on the unit than outside.
        assertNotEquals(outside, boundToHullUnit());
        // Turns the pack off, brings the player back to the surface and removes the sub, so later
        // tests do not start inside a hull.
        Sea.pack(null);
        Sea.game.player.moveTo(0.5, 64, 0.5, 0, 0);
        Sea.game.client.tick();
        sub.markRemoved();
    }

    private static String patched(String fragment) {
        // Patches a composite program with a trivial vertex stage and returns only the patched
        // fragment source.
        return TransformPatcher.patchComposite("composite", "void main() {}", null, fragment).get(PatchShaderType.FRAGMENT);
    }

    private static int boundToHullUnit() {
        // Switches to unit 9 to read its 2D binding, then goes back to unit 0 so that later GL
        // calls act on the usual unit.
        GL13.glActiveTexture(GL13.GL_TEXTURE9);
        int bound = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        return bound;
    }
}
