package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.entities.CookiecutterSharkEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class CookiecutterSharkRenderer extends EntityRenderer<CookiecutterSharkEntity> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("create_abyss", "textures/entity/cookiecutter_shark.png");

    public CookiecutterSharkRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation getTextureLocation(CookiecutterSharkEntity entity) {
        return TEXTURE;
    }
}
