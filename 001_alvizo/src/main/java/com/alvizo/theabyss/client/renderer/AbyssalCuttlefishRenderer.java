package com.alvizo.theabyss.client.renderer;

import com.alvizo.theabyss.entities.AbyssalCuttlefishEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class AbyssalCuttlefishRenderer extends EntityRenderer<AbyssalCuttlefishEntity> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("create_abyss", "textures/entity/abyssal_cuttlefish.png");

    public AbyssalCuttlefishRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation getTextureLocation(AbyssalCuttlefishEntity entity) {
        return TEXTURE;
    }
}
