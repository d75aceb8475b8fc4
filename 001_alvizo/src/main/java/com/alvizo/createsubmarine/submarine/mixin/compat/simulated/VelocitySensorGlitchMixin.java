/*
 * Adds a spin to a velocity sensor's fan angle while DeviceGlitch reports a positive glitch
 * strength at its position.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.simulated;

import com.alvizo.createsubmarine.submarine.client.DeviceGlitch;

import dev.simulated_team.simulated.content.blocks.velocity_sensor.VelocitySensorBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = VelocitySensorBlockEntity.class, remap = false)
public abstract class VelocitySensorGlitchMixin {

    // While the sensor glitches, an extra spin is added on top of the fan's real angle.
    @Inject(method = "getFanAngle", at = @At("RETURN"), cancellable = true, require = 0)
    private void createsubmarine$panicFan(float partialTick, CallbackInfoReturnable<Float> cir) {
        BlockEntity self = (BlockEntity) (Object) this;
        float glitch = DeviceGlitch.at(self.getLevel(), self.getBlockPos());
        // Zero or negative strength leaves the real angle untouched.
        if (glitch <= 0.0f) return;
        // The strength only gates the effect: any positive glitch adds the same
        // spinDegrees(partialTick) × 1.7 degrees, e.g. 10 degrees becomes 17.
        cir.setReturnValue(cir.getReturnValueF() + DeviceGlitch.spinDegrees(partialTick) * 1.7f);
    }
}
