/*
 * Adds noise to an altitude sensor's displayed height while DeviceGlitch reports a positive glitch
 * strength at its position; otherwise the sensor's own value is kept unchanged.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.simulated;

import com.alvizo.createsubmarine.submarine.client.DeviceGlitch;

import dev.simulated_team.simulated.content.blocks.altitude_sensor.AltitudeSensorBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Both the glitch strength and the noise are keyed to this block's level and position, so sensors
 * at different positions get different readings.
 */
@Mixin(value = AltitudeSensorBlockEntity.class, remap = false)
public abstract class AltitudeSensorGlitchMixin {

    // While the sensor glitches, the displayed height is thrown around by time-varying noise
    // scaled with the glitch strength.
    @Inject(method = "getVisualHeight", at = @At("RETURN"), cancellable = true, require = 0)
    private void createsubmarine$panicHeight(float partialTick, CallbackInfoReturnable<Float> cir) {
        BlockEntity self = (BlockEntity) (Object) this;
        float glitch = DeviceGlitch.at(self.getLevel(), self.getBlockPos());
        if (glitch <= 0.0f) return;
        float time = DeviceGlitch.time(self.getLevel(), partialTick);
        // The offset is glitch × 320 × the noise sample, so a strength of 0.5 shifts the height by
        // 160 times the sample; time is scaled by 0.8 before sampling.
        cir.setReturnValue(cir.getReturnValueF() + glitch * 320.0f * DeviceGlitch.noise(self.getBlockPos(), time * 0.8f));
    }
}
