/*
 * Exposes a light engine's private chunk source; the block light mixin casts the engine to this
 * interface to reach its level.
 */
package com.alvizo.createsubmarine.submarine.mixin;

import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.lighting.LightEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LightEngine.class)
public interface LightEngineAccessor {

    @Accessor("chunkSource")
    LightChunkGetter createsubmarine$chunkSource();
}
