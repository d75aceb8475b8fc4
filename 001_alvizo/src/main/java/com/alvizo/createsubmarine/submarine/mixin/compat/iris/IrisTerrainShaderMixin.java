/*
 * Reads a render scale from the vertex source of the Sodium terrain shader map, rewrites each
 * fragment source with the water occlusion patch using that scale, and returns a patched copy. The
 * copy is registered with the original so that a failed compile can fall back to it; when nothing
 * changes, the original map comes back unregistered.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.iris;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.alvizo.createsubmarine.submarine.compat.sodium.WaterOcclusionPatch;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Applies the water occlusion patch to the fragment sources of the Sodium terrain programs Iris
 * transforms, and remembers the untouched sources for a fallback.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.transform.TransformPatcher", remap = false)
public abstract class IrisTerrainShaderMixin {

    /**
     * Captures the first factor in a line such as gl_Position.xy = gl_Position.xy * vec2(0.5, so
     * group 1 would be 0.5; the form .5 matches too.
     */
    private static final Pattern RENDER_SCALE =
        Pattern.compile("gl_Position\\.xy\\s*=\\s*gl_Position\\.xy\\s*\\*\\s*vec2\\s*\\(\\s*([0-9]*\\.?[0-9]+)");

    @ModifyReturnValue(method = "patchSodium", at = @At("RETURN"), remap = false, require = 0)
    private static Map<Object, String> createsubmarine$injectOcclusion(Map<Object, String> transformed) {
        if (transformed == null) {
            return null;
        }
        // Working on a copy keeps Iris's own map intact for the fallback.
        Map<Object, String> patched = new HashMap<>(transformed);

        // The render scale is read from the vertex program so the fragment patch can use the same one.
        String renderScale = null;
        for (Map.Entry<Object, String> entry : patched.entrySet()) {
            // Entries that are not vertex sources are matched against an empty string, so they
            // never set the scale.
            Matcher found = RENDER_SCALE.matcher("VERTEX".equals(String.valueOf(entry.getKey())) ? entry.getValue() : "");
            if (found.find()) {
                renderScale = found.group(1);
            }
        }

        boolean changed = false;
        for (Map.Entry<Object, String> entry : patched.entrySet()) {
            if (!"FRAGMENT".equals(String.valueOf(entry.getKey()))) {
                continue;
            }
            String source = WaterOcclusionPatch.apply(entry.getValue(), true, renderScale);
            // A null result, or a string equal to the input, counts as no change, and the source
            // is kept.
            if (source != null && !source.equals(entry.getValue())) {
                entry.setValue(source);
                changed = true;
            }
        }
        if (!changed) {
            return transformed;
        }
        WaterOcclusionPatch.remember(patched, transformed);
        return patched;
    }
}
