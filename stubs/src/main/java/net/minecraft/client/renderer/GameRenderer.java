// Stand-in for Minecraft's game renderer: its main camera, the lightmap, the entity shader (the stand-in's own core shader) and the cutout layer's shader (only a shader pack's, as vanilla's other core shaders are not there).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.irisshaders.iris.Iris;
import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import java.io.IOException;
import java.io.UncheckedIOException;

public class GameRenderer {
    private static ShaderInstance rendertypeEntityCutoutNoCullShader;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LightTexture lightTexture() {
        return lightTexture;
    }

    public void reloadShaders(ResourceProvider provider) {
        if (rendertypeEntityCutoutNoCullShader != null) {
            rendertypeEntityCutoutNoCullShader.close();
        }
        try {
            rendertypeEntityCutoutNoCullShader = new ShaderInstance(provider, ResourceLocation.withDefaultNamespace("rendertype_entity_cutout_no_cull"),
                    DefaultVertexFormat.NEW_ENTITY);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ShaderInstance getRendertypeEntityCutoutNoCullShader() {
        return rendertypeEntityCutoutNoCullShader;
    }

    public static ShaderInstance getRendertypeCutoutShader() {
        return Iris.getPipeline() == null ? null : Iris.getPipeline().getTerrainCutoutShader();
    }
}
