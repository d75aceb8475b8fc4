package com.alvizo.createsubmarine.submarine.mixin.compat.iris;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.alvizo.createsubmarine.submarine.compat.iris.ShaderpackSupport;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Reports the eye as in water to shader packs when {@link ShaderpackSupport} asks for it and Iris
 * would otherwise report it as not in any fluid.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.uniforms.CommonUniforms", remap = false)
public abstract class IrisEyeInWaterMixin {

    @ModifyReturnValue(method = "isEyeInWater", at = @At("RETURN"), remap = false, require = 0)
    private static int createsubmarine$underwaterBehindHull(int original) {
        // Only 0 is replaced, so any nonzero value Iris reports is kept as is.
        return original == 0 && ShaderpackSupport.lyingAboutWater() ? 1 : original;
    }
}
