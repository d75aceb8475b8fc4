// Stand-in for Minecraft's sound base.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected boolean looping;
    protected int delay;
    protected double x;
    protected double y;
    protected double z;
    protected boolean relative;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source) {
        this.location = sound.getLocation();
        this.source = source;
    }

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound, source);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public boolean isRelative() {
        return relative;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public float getVolume() {
        // Returns the field alone; Minecraft multiplies it by a sample from the resolved sound,
        // using the random source dropped here.
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }
}
