// Stand-in for Iris's main class: its settings, its reload key (R) handled each client tick, and the shader pack named in its settings, loaded when Iris reloads.
package net.irisshaders.iris;

import net.irisshaders.iris.config.IrisConfig;
import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

public class Iris {
    public static final KeyMapping reloadKeybind = new KeyMapping("iris.keybind.reload", GLFW.GLFW_KEY_R, "iris.keybinds");
    private static final IrisConfig CONFIG = new IrisConfig();
    private static String currentPackName;

    public static void handleKeybinds() {
        if (reloadKeybind.consumeClick()) {
            reload();
        }
    }

    public static void reload() {
        CONFIG.initialize();
        currentPackName = CONFIG.getShaderPackName().orElse(null);
    }

    public static String getCurrentPackName() {
        return currentPackName;
    }
}
