package com.alvizo.highseas.compat.iris;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.api.v0.IrisApi;
import net.neoforged.fml.ModList;

/**
 * Soft bridge to Iris: whether a shader pack is in use, and its name. Iris's classes are only
 * reached when Iris is loaded, so this is safe without it.
 */
public class IrisCompat {

    public static boolean isShaderPackActive() {
        return loaded() && IrisApi.getInstance().isShaderPackInUse();
    }

    /// The current shader pack's name, or "" when there is none.
    public static String packName() {
        String name = loaded() ? Iris.getCurrentPackName() : null;
        return name == null ? "" : name;
    }

    private static boolean loaded() {
        return ModList.get().isLoaded("iris");
    }
}
