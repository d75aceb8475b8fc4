package com.alvizo.createsubmarine.submarine.mixin;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the sound engine's table of playing sounds and their channels. */
@Mixin(SoundEngine.class)
public interface SoundEngineAccessor {

    /**
     * Returns the engine's own map, not a copy, so changes to it change what the engine tracks.
     */
    @Accessor("instanceToChannel")
    Map<SoundInstance, ChannelAccess.ChannelHandle> createsubmarine$channels();
}
