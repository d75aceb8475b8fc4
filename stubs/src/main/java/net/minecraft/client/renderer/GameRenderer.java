// Stand-in for Minecraft's game renderer: its main camera, the lightmap, and the cutout layer's shader (only a shader pack's, as vanilla's core shaders are not there).
package net.minecraft.client.renderer;

import net.irisshaders.iris.Iris;
import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LightTexture lightTexture() {
        return lightTexture;
    }

    public static ShaderInstance getRendertypeCutoutShader() {
        return Iris.getPipeline() == null ? null : Iris.getPipeline().getTerrainCutoutShader();
    }
}
