package com.alvizo.theabyss.client.renderer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws an abyss creature with its texture, textures/entity/<name>.png. */
public abstract class AbyssRenderer<T extends Entity> extends EntityRenderer<T> {
    private final ResourceLocation texture;

    protected AbyssRenderer(EntityRendererProvider.Context context, String name) {
        super(context);
        texture = ResourceLocation.fromNamespaceAndPath("create_abyss", "textures/entity/" + name + ".png");
    }

    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }
}
