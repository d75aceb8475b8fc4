/*
 * Shared renderer for the abyss entities. The constructor bakes the given model layer once and
 * builds the texture path from the name. On each frame, render draws that single model part in the
 * entity's pose, restores the pose stack, and then hands on to EntityRenderer's own render.
 */
package com.alvizo.theabyss.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

/** Draws an abyss creature: the model baked from its layer, with its texture, textures/entity/<name>.png. */
public abstract class AbyssRenderer<T extends Entity> extends EntityRenderer<T> {
    private final ResourceLocation texture;
    private final ModelPart model;

    protected AbyssRenderer(EntityRendererProvider.Context context, String name, ModelLayerLocation layer) {
        super(context);
        // For the name "isopod" this gives create_abyss:textures/entity/isopod.png.
        texture = ResourceLocation.fromNamespaceAndPath("create_abyss", "textures/entity/" + name + ".png");
        model = context.bakeLayer(layer);
    }

    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }

    /** As vanilla's mob renderers: turned to the entity's yaw, flipped upright (model y runs down) and set on its feet. */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        // The angle is taken in degrees and converted to radians; a yaw of 90 gives a 90° turn
        // about Y.
        poseStack.mulPose(new Quaternionf().rotationY((180.0F - entityYaw) * Mth.DEG_TO_RAD));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        // A model point goes through the translate first and then the flip, ending at 1.501 − y.
        // The body's base at 24 px (1.5) lands at 0.001 and its top at 15 px (0.9375) lands at
        // 0.5635, so the model stands on the entity's position.
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.render(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))), packedLight,
            OverlayTexture.NO_OVERLAY);
        // The pose is popped before super.render, so anything the parent draws is neither turned
        // nor flipped.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
