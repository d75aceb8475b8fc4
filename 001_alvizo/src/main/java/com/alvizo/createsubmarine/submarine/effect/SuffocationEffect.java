/*
 * A harmful mob effect that, on each scheduled tick, confuses the entity and deals damage of the
 * mod's own suffocation damage type. The amplifier drives both values: higher levels tick more
 * often and hurt more.
 */
package com.alvizo.createsubmarine.submarine.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class SuffocationEffect extends MobEffect {
    /**
     * Only the key is stored; the holder is resolved per tick from the entity's level registries.
     */
    private static final ResourceKey<DamageType> DAMAGE_KEY =
        ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("create_submarine", "suffocation"));

    public SuffocationEffect() {
        // Non-benefique, couleur gris fonce
        super(MobEffectCategory.HARMFUL, 0x333333);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Interval halves per level: amplifier 0 gives 40 ticks, 1 gives 20, 2 gives 10; 5 gives 1
        // and 6 or more give 0, which the next check treats as every tick, avoiding a modulo by
        // zero.
        int interval = 40 >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Effet confusion
        entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0, false, false));
        // Degats de suffocation
        Holder<DamageType> holder = entity.level().registryAccess()
            .registryOrThrow(Registries.DAMAGE_TYPE)
            .getHolderOrThrow(DAMAGE_KEY);
        // Damage is one plus the amplifier, e.g. amplifier 2 deals 3.
        entity.hurt(new DamageSource(holder), 1.0F + amplifier);
        return true;
    }
}
