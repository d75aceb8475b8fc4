/*
 * Hooks two Iris renderer classes, applied only when they exist, so the submarine hull data is
 * bound just before each full-screen quad is drawn in the composite and final passes.
 */
package com.alvizo.createsubmarine.submarine.mixin.compat.iris;

import com.alvizo.createsubmarine.submarine.compat.iris.ShaderpackSupport;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Binds the hull data before each composite or final pass quad is drawn. */
@Pseudo
@Mixin(
    targets = {
        "net.irisshaders.iris.pipeline.CompositeRenderer",
        "net.irisshaders.iris.pipeline.FinalPassRenderer",
    },
    remap = false
)
public abstract class IrisCompositeRendererMixin {

    // With require = 0, loading goes on when a target lacks these methods or this call, and in
    // that case no binding happens.
    @Inject(
        method = {"renderAll", "renderFinalPass"},
        at = @At(value = "INVOKE", target = "Lnet/irisshaders/iris/pathways/FullScreenQuadRenderer;renderQuad()V"),
        remap = false,
        require = 0
    )
    private void createsubmarine$bindHull(CallbackInfo ci) {
        ShaderpackSupport.bindHull();
    }
}
