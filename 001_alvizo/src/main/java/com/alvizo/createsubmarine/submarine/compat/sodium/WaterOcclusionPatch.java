package com.alvizo.createsubmarine.submarine.compat.sodium;

import com.alvizo.createsubmarine.submarine.compat.iris.ShaderpackSupport;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The GLSL side of hiding water inside a hull: a translucent terrain fragment that lies nearer than the
 * hull's far side (from Sable's occlusion depth, bound as {@code CdsHullFar}) is inside the hull, and is
 * discarded while {@code CdsHullReady} says the depth is there. Each patched source map remembers the
 * one it came from, so a pack that fails to compile with the patch can be built without it.
 */
public class WaterOcclusionPatch {

    /** The #version, #extension and other directives (and comments) a shader opens with. */
    private static final Pattern DIRECTIVES = Pattern.compile("\\A(?:[ \\t]*(?:#[^\\n]*|//[^\\n]*)?\\r?\\n)*");
    private static final Pattern MAIN = Pattern.compile("\\bvoid\\s+main\\s*\\(\\s*(void)?\\s*\\)\\s*\\{");

    private static final Map<Map<Object, String>, Map<Object, String>> UNTOUCHED =
            Collections.synchronizedMap(new IdentityHashMap<>());

    /** The fragment with the occlusion test at the start of main, or null when it can't or needn't be patched. */
    public static String apply(String fragment, boolean translucent, String renderScale) {
        if (fragment == null || !translucent || fragment.contains(ShaderpackSupport.HULL_SAMPLER)) return null;
        Matcher main = MAIN.matcher(fragment);
        if (!main.find()) return null;
        String scale = renderScale == null ? "1.0" : renderScale;
        String test = "\n    if (" + ShaderpackSupport.HULL_READY + " > 0.5 && gl_FragCoord.z < texelFetch("
                + ShaderpackSupport.HULL_SAMPLER + ", ivec2(gl_FragCoord.xy / " + scale + "), 0).r) discard;\n";
        String out = fragment.substring(0, main.end()) + test + fragment.substring(main.end());
        return declare(out, "uniform sampler2D " + ShaderpackSupport.HULL_SAMPLER + ";\nuniform float "
                + ShaderpackSupport.HULL_READY + ";\n");
    }

    public static void remember(Map<Object, String> patched, Map<Object, String> untouched) {
        UNTOUCHED.put(patched, untouched);
    }

    public static Map<?, String> untouched(Map<Object, String> patched) {
        return UNTOUCHED.get(patched);
    }

    /** Inserts global declarations right after the opening directives, so every function can see them. */
    public static String declare(String source, String declarations) {
        Matcher top = DIRECTIVES.matcher(source);
        int at = top.lookingAt() ? top.end() : 0;
        return source.substring(0, at) + declarations + source.substring(at);
    }
}
