/*
 * After each Create gauge tick, blends the dial toward a noisy value seeded by the gauge's
 * position, in proportion to the local glitch strength.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.create;

import com.alvizo.createsubmarine.submarine.client.DeviceGlitch;
import com.simibubi.create.content.kinetics.gauge.GaugeBlockEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Pulls a Create gauge's dial toward a noisy value while {@link DeviceGlitch} reports a glitch at its position. */
@Mixin(value = GaugeBlockEntity.class, remap = false)
public abstract class GaugeGlitchMixin {

    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void createsubmarine$panicDial(CallbackInfo ci) {
        BlockEntity self = (BlockEntity) (Object) this;
        float glitch = DeviceGlitch.at(self.getLevel(), self.getBlockPos());
        // A strength of zero or less leaves the dial as the gauge's own tick set it.
        if (glitch <= 0F) return;

        GaugeBlockEntity gauge = (GaugeBlockEntity) (Object) this;
        // The target is 0.55 plus 0.6 times the noise, with time slowed by 0.6; a noise of 0.5
        // gives 0.85.
        float wild = 0.55F + 0.6F * DeviceGlitch.noise(self.getBlockPos(), DeviceGlitch.time(self.getLevel(), 0F) * 0.6F);
        // Clamped to 0 to 1.12 and then lerped by the strength: with a dial of 0.2, a target of
        // 0.85 and a strength of 0.5, the dial becomes 0.525, and a strength of 1 replaces the
        // dial outright.
        gauge.dialState = Mth.lerp(glitch, gauge.dialState, Mth.clamp(wild, 0F, 1.12F));
    }
}
