/*
 * Declares the rabies mob effect on a deferred register under "obsaro". The effect exists only
 * after register attaches it to the mod event bus.
 */
package com.obsaro.init;

import com.obsaro.effect.RabiesEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
        DeferredRegister.create(Registries.MOB_EFFECT, "obsaro");

    /**
     * Holder for the rabies effect; calling get before registry resolution fails.
     */
    public static final DeferredHolder<MobEffect, RabiesEffect> RABIES =
        EFFECTS.register("rabies", RabiesEffect::new);

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }

    private ModEffects() {
    }
}
