package com.alvizo.createsubmarine.submarine.mixin.compat.iris;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.compat.sodium.WaterOcclusionPatch;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * When a Sodium program patched with the water occlusion fails to build, retries it with the
 * untouched sources remembered by {@link WaterOcclusionPatch}.
 *
 * <p>Only runtime exceptions are caught, and they are rethrown when no untouched sources exist.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.programs.SodiumPrograms", remap = false)
public abstract class IrisSodiumProgramsMixin {

    @WrapMethod(method = "createGlShaders", remap = false, require = 0)
    private Map<Object, Object> createsubmarine$fallBackWithoutOcclusion(
        String passName,
        Map<Object, String> transformed,
        Operation<Map<Object, Object>> original
    ) {
        // The first attempt builds the sources exactly as given, patched or not.
        try {
            return original.call(passName, transformed);
        } catch (RuntimeException e) {
            // Looks up the originals remembered for this exact map.
            Map<?, String> untouched = WaterOcclusionPatch.untouched(transformed);
            if (untouched == null) {
                // No unpatched sources were remembered for this map, so there is nothing to fall back to.
                throw e;
            }
            // The exception goes last so the logger prints its stack trace.
            CreateSubmarine.LOGGER.warn(
                "The shaderpack's {} program did not compile with the water occlusion patch, loading it untouched instead",
                passName,
                e
            );
            // A failure on the untouched sources is not caught here and propagates.
            return original.call(passName, untouched);
        }
    }
}
