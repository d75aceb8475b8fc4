// Stand-in for Minecraft's sound manager, in front of the engine.
package net.minecraft.client.sounds;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final SoundEngine soundEngine;

    public SoundManager(Options options) {
        this.soundEngine = new SoundEngine(options);
    }

    public void play(SoundInstance instance) {
        soundEngine.play(instance);
    }

    public void stop(ResourceLocation id, SoundSource category) {
        soundEngine.stop(id, category);
    }

    public void stop(SoundInstance instance) {
        soundEngine.stop(instance);
    }

    public boolean isActive(SoundInstance instance) {
        return soundEngine.isActive(instance);
    }

    public void tick(boolean paused) {
        soundEngine.tick();
    }

    public void updateSourceVolume(SoundSource category, float volume) {
        soundEngine.updateCategoryVolume(category, volume);
    }
}
