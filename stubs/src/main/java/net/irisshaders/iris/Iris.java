// Stand-in for Iris's main class: its settings, its reload key (R) handled each client tick, and the shader pack named in its settings, loaded from the shaderpacks folder when the window opens and when that key is pressed; a pack whose programs fail to build is not used.
package net.irisshaders.iris;

import net.irisshaders.iris.config.IrisConfig;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.minecraft.client.KeyMapping;
import net.neoforged.fml.loading.FMLPaths;
import org.lwjgl.glfw.GLFW;

public class Iris {
    public static final KeyMapping reloadKeybind = new KeyMapping("iris.keybind.reload", GLFW.GLFW_KEY_R, "iris.keybinds");
    private static final IrisConfig CONFIG = new IrisConfig();
    private static String currentPackName;
    private static IrisRenderingPipeline pipeline;

    public static void handleKeybinds() {
        if (reloadKeybind.consumeClick()) {
            reload();
        }
    }

    public static void reload() {
        CONFIG.initialize();
        currentPackName = CONFIG.getShaderPackName().orElse(null);
        if (pipeline != null) {
            pipeline.destroy();
            pipeline = null;
        }
        if (currentPackName != null) {
            try {
                pipeline = new IrisRenderingPipeline(FMLPaths.GAMEDIR.get().resolve("shaderpacks").resolve(currentPackName).resolve("shaders"));
            } catch (RuntimeException e) {
                System.err.println("Failed to create shader rendering pipeline, disabling shaders: " + e.getMessage());
                currentPackName = null;
            }
        }
    }

    public static String getCurrentPackName() {
        return currentPackName;
    }

    public static IrisRenderingPipeline getPipeline() {
        return pipeline;
    }
}
