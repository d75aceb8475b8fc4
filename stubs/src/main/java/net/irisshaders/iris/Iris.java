// Stand-in for Iris's main class: its settings, and the shader pack loaded from them (none until one is chosen and Iris reloads).
package net.irisshaders.iris;

import net.irisshaders.iris.config.IrisConfig;

public class Iris {
    private static final IrisConfig CONFIG = new IrisConfig();
    private static String currentPackName;

    public static IrisConfig getIrisConfig() {
        return CONFIG;
    }

    public static void reload() {
        currentPackName = CONFIG.getShaderPackName().orElse(null);
    }

    public static String getCurrentPackName() {
        return currentPackName;
    }
}
