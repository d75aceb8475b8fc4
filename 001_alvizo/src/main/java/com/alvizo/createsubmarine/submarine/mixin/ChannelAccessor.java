/*
 * Mixin applies this interface to Channel, so casting any Channel to it reads that channel's
 * private source field.
 */
package com.alvizo.createsubmarine.submarine.mixin;

import com.mojang.blaze3d.audio.Channel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a channel's OpenAL source handle. */
@Mixin(Channel.class)
public interface ChannelAccessor {

    @Accessor("source")
    int createsubmarine$source();
}
