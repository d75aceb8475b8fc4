package com.alvizo.createsubmarine.submarine.mixin.compat.simulated;

import com.alvizo.createsubmarine.submarine.client.DeviceGlitch;

import dev.simulated_team.simulated.content.blocks.gimbal_sensor.GimbalSensorBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the sensor glitches, each tick has a chance (the glitch strength) of nudging the needle;
 * a stronger glitch nudges it more times at once.
 */
@Mixin(value = GimbalSensorBlockEntity.class, remap = false)
public abstract class GimbalSensorGlitchMixin {

    /**
     * Injecting at TAIL means the nudges land after the sensor's own tick logic has run.
     */
    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void createsubmarine$panicNeedle(CallbackInfo ci) {
        BlockEntity self = (BlockEntity) (Object) this;
        float glitch = DeviceGlitch.at(self.getLevel(), self.getBlockPos());
        if (glitch <= 0.0f) return;
        GimbalSensorBlockEntity gimbal = (GimbalSensorBlockEntity) (Object) this;
        // Glitch 0.5 gives a 50% chance per tick of 1 + (int) 1.5 = 2 nudges. At 1.0 or above,
        // every tick gives at least 4 nudges.
        int kicks = self.getLevel().random.nextFloat() < glitch ? 1 + (int) (glitch * 3.0f) : 0;
        for (int i = 0; i < kicks; i++) {
            gimbal.randomNudge();
        }
    }
}
