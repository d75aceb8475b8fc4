package com.alvizo.createsubmarine.submarine.mixin.compat.sable;

import dev.ryanhcode.sable.render.WaterOcclusionRenderer;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the depth of the hulls' far sides that Sable's water occlusion renders. */
@Mixin(value = WaterOcclusionRenderer.class, remap = false)
public interface WaterOcclusionRendererAccessor {

    @Accessor("farBuffer")
    AdvancedFbo createsubmarine$getFarBuffer();
}
