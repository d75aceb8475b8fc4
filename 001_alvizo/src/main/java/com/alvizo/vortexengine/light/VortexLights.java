package com.alvizo.vortexengine.light;

import com.alvizo.highseas.compat.iris.IrisCompat;
import com.alvizo.vortexengine.VortexConfig;
import com.alvizo.vortexengine.VortexEngine;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The moving lights that come from no block : they are added and removed by whoever plays the
 * effect, and handed to the renderer through {@link #moving}.
 */
public class VortexLights {

    /**
     * Keeps insertion order for the renderer; adding the same light twice keeps one entry.
     */
    private static final Set<PointLight> MOVING = new LinkedHashSet<>();

    /**
     * Whether the lights can be used : the engine and the lights are enabled and no shader pack is
     * active.
     */
    public static boolean usable() {
        return VortexEngine.enabled() && VortexConfig.LIGHTS.get() && !IrisCompat.isShaderPackActive();
    }

    /** Registers a moving light and returns it. */
    public static PointLight add(PointLight light) {
        // The returned light is the handle to pass to remove later.
        MOVING.add(light);

        return light;
    }

    /** Drops a moving light; anything that isn't a {@link PointLight} is ignored. */
    public static void remove(Object light) {
        if (light instanceof PointLight point) MOVING.remove(point);
    }

    static Collection<PointLight> moving() {
        // The live set, not a copy: later adds and removes show through it.
        return MOVING;
    }

    static void clear() {
        MOVING.clear();
    }
}
