/*
 * Hooks the return value of Iris's vanilla program patcher and runs IrisSailPatch on the source
 * whose key prints as VERTEX, passing the program name.
 */
package com.alvizo.highseas.mixin.compat.iris;

import com.alvizo.highseas.compat.iris.sail.IrisSailPatch;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Lets {@link IrisSailPatch} patch the vertex source of the vanilla programs Iris transforms. */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.transform.TransformPatcher", remap = false)
public abstract class IrisSailPatchMixin {

    /**
     * The target is pseudo and the injector has require = 0, so if Iris or this method is absent,
     * the result is left as it is.
     */
    @ModifyReturnValue(method = "patchVanilla", at = @At("RETURN"), remap = false, require = 0)
    private static Map<Object, String> createhighseas$billowSails(Map<Object, String> transformed,
                                                                 @Local(argsOnly = true, ordinal = 0) String name) {
        // A null map from Iris is passed through unchanged.
        if (transformed == null) {
            return null;
        }
        for (Map.Entry<Object, String> entry : transformed.entrySet()) {
            if (!"VERTEX".equals(String.valueOf(entry.getKey()))) {
                continue;
            }
            String patched = IrisSailPatch.apply(name, entry.getValue());
            if (patched != null) {
                // The patched source goes into a copy, so the map Iris returned is never modified.
                // The first vertex entry that apply changes ends the loop.
                Map<Object, String> result = new HashMap<>(transformed);
                result.put(entry.getKey(), patched);
                return result;
            }
        }
        return transformed;
    }
}
