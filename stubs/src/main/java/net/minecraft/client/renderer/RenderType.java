// Stand-in for Minecraft's render types: the cutout block layer and the entity cutout type per texture, each with its vertex format.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Map;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout", DefaultVertexFormat.BLOCK);
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();
    private final String name;
    private final VertexFormat format;

    private RenderType(String name, VertexFormat format) {
        this.name = name;
        this.format = format;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new RenderType("entity_cutout_no_cull[" + t + "]", DefaultVertexFormat.NEW_ENTITY));
    }

    public VertexFormat format() {
        return format;
    }

    @Override
    public String toString() {
        return name;
    }
}
