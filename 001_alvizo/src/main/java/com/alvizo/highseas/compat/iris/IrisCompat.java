package com.alvizo.highseas.compat.iris;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.api.v0.IrisApi;
import net.neoforged.fml.ModList;

/**
 * Soft bridge to Iris: whether a shader pack is in use, and its name. Iris's classes are only
 * reached when Iris is loaded, so this is safe without it.
 */
public class IrisCompat {

    private static final boolean LOADED = ModList.get().isLoaded("iris");

    public static boolean isShaderPackActive() {
        return LOADED && IrisApi.getInstance().isShaderPackInUse();
    }

    /// The current shader pack's name, or "" when there is none.
    public static String packName() {
        String name = LOADED ? Iris.getCurrentPackName() : null;
        return name == null ? "" : name;
    }
}
