/*
 * Gives GeckoLib one fixed set of geometry, texture and animation files shared by every timber
 * wolf. After the animations are applied, it turns the head bone to match the entity's head pitch
 * and yaw. Sleeping wolves skip this head turn, so the sleep animation's pose is left as it is.
 */
package com.obsaro.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class ObsaRoModel extends GeoModel<ObsaRoEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "obsaro", "geo/pack_wolf.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "obsaro", "textures/entity/pack_wolf.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "obsaro", "animations/pack_wolf.animation.json");

    @Override
    public ResourceLocation getModelResource(ObsaRoEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ObsaRoEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ObsaRoEntity animatable) {
        return ANIMATIONS;
    }

    @Override
    public void setCustomAnimations(ObsaRoEntity animatable, long instanceId, AnimationState<ObsaRoEntity> animationState) {
        if (animatable.isSleepingOnBed()) {
            return;
        }

        // If the loaded geometry has no bone named head, the method returns early and the model is
        // left untouched.
        GeoBone head = getAnimationProcessor().getBone("head");
        if (head == null) {
            return;
        }

        EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
        // Without entity model data there are no head angles to apply, so the model is left
        // unchanged for this frame.
        if (data == null) {
            return;
        }

        // The model data gives angles in degrees, but bones take radians. For example, a 90 degree
        // yaw becomes about 1.571.
        head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
        head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
    }
}
