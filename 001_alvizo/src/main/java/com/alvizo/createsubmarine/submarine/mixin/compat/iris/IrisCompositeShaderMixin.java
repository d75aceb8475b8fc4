/*
 * Routes the fragment source of each composite program through ShaderpackSupport as patchComposite
 * starts, so Iris works on whatever string it returns.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.iris;

import com.alvizo.createsubmarine.submarine.compat.iris.ShaderpackSupport;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Lets {@link ShaderpackSupport} patch the fragment source of composite programs. */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.transform.TransformPatcher", remap = false)
public abstract class IrisCompositeShaderMixin {

    /**
     * Ordinal 3 picks the fourth String parameter of patchComposite, which is treated here as the
     * fragment source; require = 0 skips the hook silently if nothing matches.
     */
    @ModifyVariable(
        method = "patchComposite",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 3,
        remap = false,
        require = 0
    )
    private static String createsubmarine$patchFragment(String fragment) {
        return ShaderpackSupport.patchFragment(fragment);
    }
}
