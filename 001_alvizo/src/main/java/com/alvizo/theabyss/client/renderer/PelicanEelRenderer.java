package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.entities.PelicanEelEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class PelicanEelRenderer extends EntityRenderer<PelicanEelEntity> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("create_abyss", "textures/entity/pelican_eel.png");

    public PelicanEelRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation getTextureLocation(PelicanEelEntity entity) {
        return TEXTURE;
    }
}
