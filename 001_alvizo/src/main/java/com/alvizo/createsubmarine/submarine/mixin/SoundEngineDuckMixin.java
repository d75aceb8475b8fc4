/*
 * Lowers the volume of every category except master by the pressure duck factor, after the sound
 * engine has already computed that volume.
 */
package com.alvizo.createsubmarine.submarine.mixin;

import com.alvizo.createsubmarine.submarine.client.PressureVision;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the volume {@link SoundEngine#getVolume} returns by the pressure duck factor.
 *
 * <p>The master category is never ducked.
 */
@Mixin(SoundEngine.class)
public abstract class SoundEngineDuckMixin {

    @Inject(method = "getVolume", at = @At("RETURN"), cancellable = true)
    private void createsubmarine$duckUnderPressure(SoundSource source, CallbackInfoReturnable<Float> cir) {
        // A null category is passed through unchanged, the same as master.
        if (source == null || source == SoundSource.MASTER) return;
        float duck = PressureVision.duckVolume();
        // Only factors below 1 change the result, so a factor of 1 or more never raises the
        // volume; for example, 0.8 with a duck of 0.5 becomes 0.4.
        if (duck < 1F) cir.setReturnValue(cir.getReturnValueF() * duck);
    }
}
