package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.entities.AmphistiumEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class AmphistiumRenderer extends EntityRenderer<AmphistiumEntity> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("create_abyss", "textures/entity/amphistium.png");

    public AmphistiumRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation getTextureLocation(AmphistiumEntity entity) {
        return TEXTURE;
    }
}
