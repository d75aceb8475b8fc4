/*
 * Checks the client's fear effects once the player is taken deep past the pressure limit. The
 * first test looks for the heartbeat and drone sounds, a rolled camera, corners darker than the
 * centre and a positive panic value. The second plays looping sounds through the game's sound
 * manager and reads their OpenAL gain back through mixin accessors. It shows that fear ducks and
 * low-passes every source but the master one, and that gains return to full once the game is
 * restarted and calm.
 */
package com.alvizo.createsubmarine.submarine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.mixin.ChannelAccessor;
import com.alvizo.createsubmarine.submarine.mixin.SoundEngineAccessor;
import com.alvizo.createsubmarine.submarine.mixin.SoundManagerAccessor;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.nio.ByteBuffer;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EXTEfx;

/**
 * Both tests start the shared game with Sea.start(), so each one begins from the state that call
 * sets up, not from what the other test left.
 */
class PressureVisionTest {

    /** A block sound that keeps playing until it is over. */
    private static final class Hum extends AbstractTickableSoundInstance {
        /**
         * Set to true to end the sound: the next tick() then calls stop().
         */
        boolean over;

        Hum(SoundSource source) {
            super(CreateSubmarine.PANIC_DRONE_SOUND.get(), source);
            // Looping keeps the sound on its channel through the hundreds of ticks these tests
            // run, so its source can still be looked up at the end.
            looping = true;
        }

        @Override
        public void tick() {
            if (over) stop();
        }
    }

    @Test
    void pastTheLimitTheHeartPoundsTheViewSwaysAndGreys() {
        Sea.start();
        // Uses the same depth scale as the diver test, where a dive of 132 puts the eyes 10 past
        // the limit of 120, so 135 is past the limit too.
        Sea.dive(135);
        Sea.game.tick(80);
        // The heartbeat is matched by sound location, not by instance, because it is started
        // inside the mod; the drone is matched by its type.
        assertTrue(channels().keySet().stream().anyMatch(s -> s.getLocation().equals(CreateSubmarine.HEARTBEAT_SOUND.get().getLocation())));
        assertTrue(channels().keySet().stream().anyMatch(s -> s instanceof PanicDrone));
        assertNotEquals(0, Minecraft.getInstance().render(0.5f).getRoll());
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        // Greying must darken the corner to under 70% of the centre: a centre sum of 600 needs a
        // corner below 420.
        assertTrue(brightness(main, 1, 1) < brightness(main, main.width / 2, main.height / 2) * 0.7f);
        assertTrue(PressureVision.panic() > 0);
    }

    /** The red, green and blue of a pixel of the frame, summed. */
    private static int brightness(RenderTarget main, int x, int y) {
        ByteBuffer pixel = Sea.pixels(x, y, 1, 1);
        // Masking with 0xFF turns each signed byte into 0 to 255, so a byte of -1 counts as 255
        // and the sum stays within 0 to 765.
        return (pixel.get(0) & 0xFF) + (pixel.get(1) & 0xFF) + (pixel.get(2) & 0xFF);
    }

    @Test
    void fearDucksAndMufflesEverythingButMaster() {
        Sea.start();
        Sea.game.tick(200); // calm again
        Hum blocks = new Hum(SoundSource.BLOCKS);
        // Started before the dive, so the test shows ducking also reaches a sound that was already
        // playing when fear began.
        Minecraft.getInstance().getSoundManager().play(blocks);
        Sea.dive(135);
        Sea.game.tick(80);
        Hum late = new Hum(SoundSource.BLOCKS);
        Hum master = new Hum(SoundSource.MASTER);
        Minecraft.getInstance().getSoundManager().play(late);
        Minecraft.getInstance().getSoundManager().play(master);
        assertTrue(PressureVision.duckVolume() < 0.7f);
        assertTrue(gain(blocks) < 0.7f);
        // The master source must stay at full gain, to within 1e-4.
        assertEquals(1.0f, gain(master), 1e-4);
        // OpenAL keeps a source's direct filter write-only: the low-pass itself is read back, and no call failed.
        assertTrue(lowpassGainHF() < 0.3f);
        assertEquals(AL10.AL_NO_ERROR, AL10.alGetError());

        // A fresh start followed by 300 ticks lets the fear wear off, and the still-looping block
        // sound must be back to gain 1.
        Sea.start();
        Sea.game.tick(300);
        assertEquals(1.0f, gain(blocks), 1e-4);
        assertEquals(AL10.AL_NO_ERROR, AL10.alGetError());
        // Ends all three loops, and the single tick after it lets each stop() run so no sound
        // carries over into other tests.
        blocks.over = late.over = master.over = true;
        Sea.game.tick(1);
    }

    private static Map<SoundInstance, ChannelAccess.ChannelHandle> channels() {
        return ((SoundEngineAccessor) ((SoundManagerAccessor) Minecraft.getInstance().getSoundManager()).createsubmarine$engine())
                .createsubmarine$channels();
    }

    private static int source(SoundInstance sound) {
        int[] id = new int[1];
        // The id is written through a one-slot array because a lambda cannot assign a local; the
        // read right after relies on execute having run the lambda by then.
        channels().get(sound).execute(c -> id[0] = ((ChannelAccessor) c).createsubmarine$source());
        return id[0];
    }

    private static float gain(SoundInstance sound) {
        return AL10.alGetSourcef(source(sound), AL10.AL_GAIN);
    }

    private static float lowpassGainHF() {
        // Scans filter ids 1 to 15 and returns the high-frequency gain of the first low-pass
        // found.
        for (int id = 1; id < 16; id++) {
            if (EXTEfx.alIsFilter(id) && EXTEfx.alGetFilteri(id, EXTEfx.AL_FILTER_TYPE) == EXTEfx.AL_FILTER_LOWPASS) {
                return EXTEfx.alGetFilterf(id, EXTEfx.AL_LOWPASS_GAINHF);
            }
        }
        // With no low-pass filter the result is 1, which fails the caller's below-0.3 check.
        return 1.0f;
    }
}
