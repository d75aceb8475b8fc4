/*
 * Wraps Sable's sub-level layer render with two hooks, one at its start and one at its return. For
 * a layer that IrisSailUniforms wants, the start hook pushes the sub-level's sail uniforms into
 * the shader and the return hook resets them. Both hooks ask the same question about the layer, so
 * every push is paired with a reset.
 */
package com.alvizo.highseas.mixin.compat.sable;

import com.alvizo.highseas.compat.iris.sail.IrisSailUniforms;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sets the sail uniforms of a shader pack program while Sable draws a boat sub-level's cutout layer
 * with it, and clears the sail count afterwards so other geometry stays put.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.sublevel.render.SubLevelRenderer", remap = false)
public abstract class SableSailUniformsMixin {

    /**
     * The target is pseudo and both injectors have require = 0, so if Sable or renderLayer is
     * missing, layers draw without sail uniforms.
     */
    @Inject(method = "renderLayer", at = @At("HEAD"), remap = false, require = 0)
    private static void createhighseas$pushSails(ClientSubLevel sub, RenderType layer, ShaderInstance shader, Pose3dc pose,
                                                 double camX, double camY, double camZ, CallbackInfo ci) {
        if (IrisSailUniforms.wanted(layer)) {
            IrisSailUniforms.push(sub, shader, pose, camX, camY, camZ);
        }
    }

    @Inject(method = "renderLayer", at = @At("RETURN"), remap = false, require = 0)
    private static void createhighseas$resetSails(ClientSubLevel sub, RenderType layer, ShaderInstance shader, Pose3dc pose,
                                                  double camX, double camY, double camZ, CallbackInfo ci) {
        // Repeats the head's layer test, so a layer that never got uniforms is not reset. Other
        // layers keep whatever shader state they had.
        if (IrisSailUniforms.wanted(layer)) {
            IrisSailUniforms.reset(shader);
        }
    }
}
