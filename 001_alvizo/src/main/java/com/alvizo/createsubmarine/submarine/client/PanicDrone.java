package com.alvizo.createsubmarine.submarine.client;

import com.alvizo.createsubmarine.CreateSubmarine;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;

/** The low panic drone: a loop whose loudness follows {@link PressureVision#droneVolume()}, ending once it fades out. */
public class PanicDrone extends AbstractTickableSoundInstance {

    public PanicDrone() {
        super(CreateSubmarine.PANIC_DRONE_SOUND.get(), SoundSource.MASTER);
        this.looping = true;
        this.volume = PressureVision.droneVolume();
    }

    @Override
    public void tick() {
        this.volume = PressureVision.droneVolume();
        if (this.volume <= 0.01f) stop();
    }
}
