/*
 * Adds hull-aware water fog to a BSL-style shader. A fog block goes just before the pack's
 * underwater fog branch, the albedo override is gated on a new cdsBeyondHull flag, and that flag
 * is declared globally.
 */
package com.alvizo.createsubmarine.submarine.compat.iris;

import com.alvizo.createsubmarine.submarine.compat.sodium.WaterOcclusionPatch;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BslSupport {
    private static final Pattern UNDERWATER = Pattern.compile(
            "if\\s*\\(\\s*isEyeInWater\\s*==\\s*1\\.0\\s*\\)\\s*\\{\\s*vec4\\s+waterFog\\s*=\\s*GetWaterFog\\s*\\("
                    + "\\s*viewPos\\.xyz\\s*,\\s*vec3\\s*\\(\\s*0\\.0\\s*\\)\\s*\\)\\s*;");
    private static final Pattern ALBEDO = Pattern.compile(
            "if\\s*\\(\\s*isEyeInWater\\s*==\\s*0\\s*\\)\\s*waterFogColor\\s*=\\s*waterAlbedo\\s*;");
    private static final String FOG = """
            float cdsWater = cdsWaterBehindHull(texCoord, z1);
            \tif (isEyeInWater == 0.0 && cdsWater > 0.0) {
            \t\tcdsBeyondHull = true;
            \t\tvec4 cdsFog = GetWaterFog(normalize(viewPos.xyz) * cdsWater, vec3(0.0));
            \t\tcdsBeyondHull = false;
            \t\tcolor.rgb = mix(sqrt(color.rgb), sqrt(cdsFog.rgb), cdsFog.a);
            \t\tcolor.rgb *= color.rgb;
            \t}

            """;

    static String patch(String source) {
        Matcher underwater = UNDERWATER.matcher(source);
        if (!underwater.find()) return source;
        if (!ShaderpackSupport.uses(source, "texCoord", "z1", "gbufferProjectionInverse")) return source;
        // The block is inserted ahead of the underwater branch and does not replace it. It blends
        // colour and fog in square-root space and squares the result, and raises cdsBeyondHull
        // only around its own GetWaterFog call, which the rewritten albedo condition reads.
        String out = source.substring(0, underwater.start()) + FOG + source.substring(underwater.start());
        // replaceFirst changes nothing when the albedo line is absent, and the inserted fog block
        // is kept either way.
        out = ALBEDO.matcher(out).replaceFirst("if (isEyeInWater == 0 && !cdsBeyondHull) waterFogColor = waterAlbedo;");
        return WaterOcclusionPatch.declare(out, "bool cdsBeyondHull = false;\n");
    }
}
