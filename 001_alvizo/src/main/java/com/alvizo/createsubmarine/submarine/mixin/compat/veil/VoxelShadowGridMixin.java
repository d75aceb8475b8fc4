/*
 * Calls VeilUploadGuard.reset() at the start of Veil's voxel shadow grid setup.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.veil;

import com.alvizo.createsubmarine.submarine.client.VeilUploadGuard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Resets VeilUploadGuard whenever Veil sets up a voxel shadow grid
// (foundry.veil.impl.client.render.light.VoxelShadowGrid#setup).
@Mixin(targets = "foundry.veil.impl.client.render.light.VoxelShadowGrid", remap = false)
public class VoxelShadowGridMixin {

    @Inject(method = "setup", at = @At("HEAD"), remap = false)
    private static void createsubmarine$resetUnpack(CallbackInfo ci) {
        // Runs at HEAD, so the reset happens before any of setup's own work.
        VeilUploadGuard.reset();
    }
}
