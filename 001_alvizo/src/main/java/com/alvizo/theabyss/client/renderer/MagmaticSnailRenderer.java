package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.entities.MagmaticSnailEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class MagmaticSnailRenderer extends EntityRenderer<MagmaticSnailEntity> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("create_abyss", "textures/entity/magmatic_snail.png");

    public MagmaticSnailRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation getTextureLocation(MagmaticSnailEntity entity) {
        return TEXTURE;
    }
}
