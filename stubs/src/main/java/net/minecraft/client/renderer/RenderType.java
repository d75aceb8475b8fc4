// Stand-in for Minecraft's render types: the cutout block layer and the entity cutout type per texture, each with its vertex format; an entity type's mesh is drawn with the entity shader and its texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Map;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout", DefaultVertexFormat.BLOCK, null);
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();
    private final String name;
    private final VertexFormat format;
    private final ResourceLocation texture;

    private RenderType(String name, VertexFormat format, ResourceLocation texture) {
        this.name = name;
        this.format = format;
        this.texture = texture;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new RenderType("entity_cutout_no_cull[" + t + "]", DefaultVertexFormat.NEW_ENTITY, t));
    }

    public VertexFormat format() {
        return format;
    }

    /**
     * Always uses the entity shader and turns the depth test off afterwards, even for the cutout
     * layer, while Minecraft's render types each set up and restore their own state.
     */
    public void draw(MeshData mesh) {
        RenderSystem.setShader(GameRenderer::getRendertypeEntityCutoutNoCullShader);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        BufferUploader.drawWithShader(mesh);
        RenderSystem.disableDepthTest();
    }

    @Override
    public String toString() {
        return name;
    }
}
