/*
 * Forces zero light emission at positions the light failure system marks as dark, by cutting short
 * the block light engine's emission lookup before its normal calculation runs.
 */
package com.alvizo.createsubmarine.submarine.mixin;

import com.alvizo.createsubmarine.submarine.system.LightFailure;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.BlockLightEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While {@link LightFailure} reports a position as dark, the block there emits no light:
 * {@link BlockLightEngine#getEmission} returns 0 for it.
 */
@Mixin(BlockLightEngine.class)
public abstract class BlockLightEngineMixin {

    @Inject(method = "getEmission", at = @At("HEAD"), cancellable = true)
    private void createsubmarine$failedLight(long pos, BlockState state, CallbackInfoReturnable<Integer> cir) {
        // This early exit skips the level lookup and the per-position check whenever no failure is
        // active.
        if (!LightFailure.any()) return;
        BlockGetter getter = ((LightEngineAccessor) this).createsubmarine$chunkSource().getLevel();
        // Only a full Level can be checked, so any other getter keeps the normal emission.
        if (getter instanceof Level level && LightFailure.isDark(level, pos)) {
            cir.setReturnValue(0);
        }
    }
}
