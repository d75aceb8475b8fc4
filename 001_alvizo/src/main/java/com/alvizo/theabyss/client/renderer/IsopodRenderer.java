package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.entities.IsopodEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class IsopodRenderer extends EntityRenderer<IsopodEntity> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("create_abyss", "textures/entity/isopod.png");

    public IsopodRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation getTextureLocation(IsopodEntity entity) {
        return TEXTURE;
    }
}
