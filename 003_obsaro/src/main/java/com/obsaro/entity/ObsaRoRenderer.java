/*
 * Draws the timber wolf with GeckoLib using ObsaRoModel. It passes an interpolated body yaw in
 * place of the given entity yaw, and while the wolf sleeps it shifts the model vertically so it
 * sits on the bed surface.
 */
package com.obsaro.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ObsaRoRenderer extends GeoEntityRenderer<ObsaRoEntity> {
    public ObsaRoRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new ObsaRoModel());
        this.shadowRadius = 0.8F;
    }

    @Override
    public void render(ObsaRoEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Blends the previous and current body rotation by the partial tick. rotLerp takes the
        // short way across the ±180 degree wrap, so turning looks smooth between ticks.
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        if (entity.isSleepingOnBed()) {
            // The push and pop around this branch keep the bed offset from leaking into anything
            // rendered afterwards.
            poseStack.pushPose();
            // Lower the model so it rests on the bed surface.
            entity.getBedPos().ifPresent(bed -> {
                double bedTop = ObsaRoEntity.getBedSurfaceY(entity.level(), bed);
                // For example, with the bed top at 64.5 and the wolf at 64.0, the model moves by
                // 0.5 minus the contact height.
                float yAdjust = (float) (bedTop - entity.getY()) - ObsaRoEntity.SLEEP_CONTACT_HEIGHT;
                poseStack.translate(0.0F, yAdjust, 0.0F);
            });
            super.render(entity, bodyYaw, partialTick, poseStack, bufferSource, packedLight);
            poseStack.popPose();
        } else {
            super.render(entity, bodyYaw, partialTick, poseStack, bufferSource, packedLight);
        }
    }
}
