/*
 * A harmful mob effect that, on the server, runs rabies behaviour through RabiesHelper on every
 * tick. It clears the helper's per-entity data when the holder is removed or turns out to be a
 * pet.
 */
package com.obsaro.effect;

import com.obsaro.util.RabiesHelper;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class RabiesEffect extends MobEffect {
    public RabiesEffect() {
        super(MobEffectCategory.HARMFUL, 0x8B0000);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level().isClientSide) {
            return true;
        }

        if (RabiesHelper.isPet(entity)) {
            RabiesHelper.clearRabiesData(entity);
            // Returning false makes the game drop the effect, so a pet is cured on its first tick
            // with rabies.
            return false;
        }

        RabiesHelper.tickRabiesBehavior(entity);
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public void onMobRemoved(LivingEntity entity, int amplifier, Entity.RemovalReason reason) {
        RabiesHelper.clearRabiesData(entity);
    }
}
