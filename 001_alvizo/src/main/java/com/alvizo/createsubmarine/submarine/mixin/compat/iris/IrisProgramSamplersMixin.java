package com.alvizo.createsubmarine.submarine.mixin.compat.iris;

import com.llamalad7.mixinextras.sugar.Local;
import com.alvizo.createsubmarine.submarine.compat.sodium.SodiumWaterOcclusionBridge;

import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Adds the texture units the water occlusion needs to the set of reserved units when Iris builds a
 * program's samplers.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.gl.program.ProgramSamplers", remap = false)
public abstract class IrisProgramSamplersMixin {

    /**
     * The reserved set is swapped at the start of builder, so the extra units are reserved before
     * any sampler is assigned; the program id picks them.
     */
    @ModifyVariable(method = "builder", at = @At("HEAD"), argsOnly = true, remap = false, require = 0)
    private static Set<Integer> createsubmarine$reserveOcclusionUnits(Set<Integer> reserved,
                                                              @Local(argsOnly = true) int program) {
        return SodiumWaterOcclusionBridge.reserveUnits(program, reserved);
    }
}
