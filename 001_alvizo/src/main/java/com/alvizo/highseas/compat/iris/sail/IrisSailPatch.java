/*
 * Decides whether a shader pack's block vertex program gets billowing sails, and if so returns the
 * rewritten GLSL text. apply gates on the config flag, then hands the source to patch for a
 * regex-based text rewrite, then to compiles for a trial compile. patch needs no GL and can be
 * called from any thread, while compiles issues GL calls and so needs the render thread. Any null
 * or false along the way makes apply return null.
 */
package com.alvizo.highseas.compat.iris.sail;

import com.alvizo.highseas.CreateHighSeas;
import com.alvizo.highseas.config.HighSeasConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lwjgl.opengl.GL20C;

/**
 * Patches a shader pack's block vertex source so that sail vertices billow.
 *
 * Every use of iris_Position after its declaration is redirected to cds_sailPosition, which is
 * set at the start of main from cds_billow(iris_Position). The patched source is test-compiled
 * first; if that fails, the pack's program is left unpatched and its sails stay flat.
 */
public class IrisSailPatch {

    /**
     * Accepts both "main()" and "main(void)". The match ends just past the opening brace, so text
     * inserted at main.end() becomes the first statement of main.
     */
    private static final Pattern MAIN = Pattern.compile("\\bvoid\\s+main\\s*\\(\\s*(void)?\\s*\\)\\s*\\{");
    /**
     * Only a single-variable "in vec3 iris_Position;" declaration matches. Any other spelling
     * fails the find, and patch returns null.
     */
    private static final Pattern POSITION_IN = Pattern.compile("\\bin\\s+vec3\\s+iris_Position\\s*;");
    /**
     * The word boundaries keep longer identifiers that start with iris_Position from being
     * rewritten.
     */
    private static final Pattern POSITION = Pattern.compile("\\biris_Position\\b");
    /**
     * Only used as a presence check, because the inserted sprite test reads iris_UV0.
     */
    private static final Pattern UV_IN = Pattern.compile("\\bin\\s+vec2\\s+iris_UV0\\s*;");

    // Sail uniforms and displacement functions inserted before main; %s is the condition that
    // decides whether a vertex belongs to a sail texture.
    private static final String UNIFORMS = """
            uniform vec3 cds_offset;
            uniform float cds_time;
            uniform int cds_sailCount;
            uniform vec3 cds_sailMin[8];
            uniform vec3 cds_sailMax[8];
            uniform vec3 cds_sailAxis[8];
            uniform vec3 cds_supportDir[8];
            uniform vec3 cds_bulge[8];
            uniform float cds_furl[8];
            uniform vec4 cds_sailCut[8];
            uniform int cds_spriteCount;
            uniform vec4 cds_sprites[32];

            bool cds_onSailSprite(vec2 uv) {
                for (int i = 0; i < 32; i++) {
                    if (i >= cds_spriteCount)
                        break;
                    vec4 r = cds_sprites[i];
                    if (uv.x >= r.x && uv.x <= r.z && uv.y >= r.y && uv.y <= r.w)
                        return true;
                }
                return false;
            }

            vec3 cds_billow(vec3 raw) {
                if (cds_sailCount <= 0 || !(%s))
                    return raw;

                vec3 pos = raw + iris_ChunkOffset;
                vec3 localPos = pos - cds_offset;

                int found = -1;
                float nearest = 1.0e9;
                for (int i = 0; i < 8; i++) {
                    if (i >= cds_sailCount)
                        break;
                    bool inside = all(greaterThanEqual(localPos, cds_sailMin[i] - 0.5))
                            && all(lessThanEqual(localPos, cds_sailMax[i] + 0.5));
                    if (inside) {
                        vec3 normal = abs(cds_sailAxis[i]);
                        vec3 spill = max(max(cds_sailMin[i] - localPos, localPos - cds_sailMax[i]), 0.0);
                        vec3 middle = (cds_sailMin[i] + cds_sailMax[i]) * 0.5;
                        float d = abs(dot(localPos - middle, normal)) + 4.0 * dot(spill, vec3(1.0) - normal);
                        if (d < nearest) {
                            nearest = d;
                            found = i;
                        }
                    }
                }

                if (found < 0)
                    return raw;

                vec3 mn = cds_sailMin[found];
                vec3 mx = cds_sailMax[found];
                vec3 ax = cds_sailAxis[found];
                vec3 dims = max(mx - mn, vec3(0.001));
                vec3 t = clamp((localPos - mn) / dims, 0.0, 1.0);
                vec3 plane = vec3(1.0) - abs(ax);

                vec2 uv;
                if (plane.x < 0.5)
                    uv = vec2(t.y, t.z);
                else if (plane.y < 0.5)
                    uv = vec2(t.x, t.z);
                else
                    uv = vec2(t.x, t.y);

                float f = abs(cds_furl[found]);
                pos += cds_supportDir[found] * 0.375;

                float anchor = pow(sin(uv.x * 3.14159265), 0.5) * pow(sin(uv.y * 3.14159265), 0.5);
                vec4 cut = cds_sailCut[found];
                if (cut.w > 0.0) {
                    vec3 q = localPos - mn;
                    vec3 m = mix(dims - q, q, step(0.0, cut.xyz)) * abs(cut.xyz);
                    float s = cut.w - (m.x + m.y + m.z);
                    anchor *= pow(sin(clamp(s / max(cut.w * 0.5, 0.5), 0.0, 1.0) * 3.14159265 * 0.5), 0.5);
                }
                float ripple = sin((uv.x + uv.y) * 9.0 + cds_time * 1.6) * sin((uv.x - uv.y) * 5.0 - cds_time * 1.1);
                pos += cds_bulge[found] * (anchor * (1.0 + 0.18 * ripple)) * (1.0 - f);

                if (f > 0.0) {
                    float hfrac = clamp((localPos.y - mn.y) / max(mx.y - mn.y, 0.001), 0.0, 1.0);
                    float footY = mn.y + cds_offset.y;
                    pos.y = footY + (pos.y - footY) * (1.0 - f * 0.55);
                    pos += ax * sin(hfrac * 3.14159265 * 6.0 + cds_time * 0.15) * 0.22 * f;
                }

                return pos - iris_ChunkOffset;
            }

            """;
    
    /// Returns the patched vertex source, or null when sails are disabled for shader packs,
    /// the source cannot be patched, or the patched source does not compile.
    public static String apply(String name, String vertex) {
        // The flag is read first, so nothing is parsed or compiled when the feature is off.
        if (!HighSeasConfig.shaderpackSails) return null;
        String patched = patch(vertex);
        return patched != null && compiles(name, patched) ? patched : null;
    }

    /// Inserts the sail billowing into a block vertex source. Null when the source is missing,
    /// already patched, has no chunk offset, iris_UV0 or iris_Position input, or no main function.
    public static String patch(String vertex) {
        // The cds_billow check stops a second patch of already patched text. iris_ChunkOffset is
        // required because cds_billow adds and subtracts it.
        if (vertex == null || vertex.contains("cds_billow") || !vertex.contains("iris_ChunkOffset")) return null;
        if (!UV_IN.matcher(vertex).find()) return null;

        Matcher in = POSITION_IN.matcher(vertex);
        if (!in.find()) return null;

        // head ends at the declaration itself, so the declaration keeps its name while every later
        // use is renamed.
        String head = vertex.substring(0, in.end());
        // The rename runs before UNIFORMS and the assignment are spliced in, so the inserted
        // cds_billow(iris_Position) keeps the real input. Uses inside functions declared before
        // main are renamed too. They read the billowed value whenever main calls them after the
        // assignment.
        String body = POSITION.matcher(vertex.substring(in.end())).replaceAll("cds_sailPosition");
        // Only the first match is used, found in the already renamed body.
        Matcher main = MAIN.matcher(body);
        if (!main.find()) return null;

        // For example, "in vec3 iris_Position; void main(){ p = iris_Position; }" yields the
        // declaration, then "vec3 cds_sailPosition;", then the uniforms and functions, then "void
        // main(){", then "cds_sailPosition = cds_billow(iris_Position);", then " p =
        // cds_sailPosition; }".
        return head
                + "\nvec3 cds_sailPosition;\n"
                + body.substring(0, main.start())
                + UNIFORMS.formatted("cds_onSailSprite(iris_UV0)")
                + body.substring(main.start(), main.end())
                + "\n    cds_sailPosition = cds_billow(iris_Position);\n"
                + body.substring(main.end());
    }

    private static boolean compiles(String name, String source) {
        // Off the render thread the GL calls below cannot run, so the patch is treated as failing
        // and the pack's program stays unpatched.
        if (!RenderSystem.isOnRenderThreadOrInit()) return false;

        // A throwaway shader object used only to read the compile status. It is never attached or
        // linked.
        int shader = GL20C.glCreateShader(GL20C.GL_VERTEX_SHADER);
        try {
            GL20C.glShaderSource(shader, source);
            GL20C.glCompileShader(shader);
            if (GL20C.glGetShaderi(shader, GL20C.GL_COMPILE_STATUS) == GL20C.GL_TRUE) return true;
            // The info log names the GLSL error, so a pack whose own code clashes with the
            // inserted names or types can be told apart.
            CreateHighSeas.LOGGER.warn(
                    "The shader pack's {} program did not compile with billowing sails, its sails stay flat: {}",
                    name, GL20C.glGetShaderInfoLog(shader));
            return false;
        } finally {
            // Runs on both the success and the failure return, so no shader object is left behind
            // by the check.
            GL20C.glDeleteShader(shader);
        }
    }
}
