// Stand-in for Minecraft's sound engine: an OpenAL device (OpenAL Soft) listening at the camera, one source per playing sound with its category's volume, its pitch and position, playing one of the sounds its event lists (its .ogg decoded by stb_vorbis) and nothing for an event that lists none, ticking sounds driven each tick and their sources kept in step.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import net.minecraft.client.Camera;
import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.sound.PlaySoundSourceEvent;
import net.neoforged.neoforge.client.event.sound.PlayStreamingSourceEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.libc.LibCStdlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Minecraft's engine, which starts OpenAL when resources load and turns sound off with a
 * logged error if that fails, this stub opens the device on the first sound whose event lists
 * files. It throws when no device opens.
 */
public class SoundEngine {
    private final SoundManager soundManager;
    private final Options options;
    private final ResourceProvider resources;
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();
    private final Map<ResourceLocation, Integer> buffers = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private boolean loaded;

    public SoundEngine(SoundManager soundManager, Options options, ResourceProvider resources) {
        this.soundManager = soundManager;
        this.options = options;
        this.resources = resources;
    }

    private void load() {
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == 0) {
            throw new IllegalStateException("No OpenAL device");
        }
        ALCCapabilities caps = ALC.createCapabilities(device);
        long context = ALC10.alcCreateContext(device, (java.nio.IntBuffer) null);
        ALC10.alcMakeContextCurrent(context);
        AL.createCapabilities(caps);
        loaded = true;
    }

    private int loadBuffer(ResourceLocation sound) {
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(sound.getNamespace(), "sounds/" + sound.getPath() + ".ogg");
        // A missing sound file throws here, where Minecraft logs a warning and plays nothing.
        try (InputStream in = resources.open(file).orElseThrow(() -> new IllegalStateException("Missing sound file " + file));
             MemoryStack stack = MemoryStack.stackPush()) {
            byte[] bytes = in.readAllBytes();
            ByteBuffer ogg = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
            IntBuffer channels = stack.mallocInt(1);
            IntBuffer rate = stack.mallocInt(1);
            ShortBuffer pcm = STBVorbis.stb_vorbis_decode_memory(ogg, channels, rate);
            MemoryUtil.memFree(ogg);
            if (pcm == null) {
                throw new IllegalStateException("Not an Ogg Vorbis sound: " + file);
            }
            int buffer = AL10.alGenBuffers();
            AL10.alBufferData(buffer, channels.get(0) == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16, pcm, rate.get(0));
            LibCStdlib.free(pcm);
            return buffer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private float getVolume(SoundSource category) {
        return category != null && category != SoundSource.MASTER ? options.getSoundSourceVolume(category) : 1.0F;
    }

    private float calculateVolume(SoundInstance instance) {
        return Math.max(0, Math.min(1, instance.getVolume() * getVolume(instance.getSource())));
    }

    /**
     * Distance attenuation is never set, so every sound plays at its computed gain however far
     * away it is, unlike Minecraft.
     */
    private void update(Channel channel, SoundInstance instance) {
        channel.setVolume(calculateVolume(instance));
        channel.setPitch(Mth.clamp(instance.getPitch(), 0.5F, 2.0F));
        channel.setSelfPosition(new Vec3(instance.getX(), instance.getY(), instance.getZ()));
    }

    /**
     * No PlaySoundEvent is posted and a sound with zero volume still starts, unlike Minecraft,
     * which skips silent sounds that may not start silent.
     */
    public void play(SoundInstance instance) {
        List<ResourceLocation> sounds = soundManager.getSoundEvent(instance.getLocation());
        if (sounds.isEmpty()) {
            return;
        }
        if (!loaded) {
            load();
        }
        // Each listed file has equal odds here, where Minecraft weighs the choices.
        int buffer = buffers.computeIfAbsent(sounds.get(random.nextInt(sounds.size())), this::loadBuffer);
        Channel channel = Channel.create();
        if (channel == null) {
            return;
        }
        // Looping and the streaming event follow whether the instance ticks. Minecraft takes
        // looping from the instance's own flag and sends the streaming event for sounds marked to
        // stream.
        boolean looping = instance instanceof TickableSoundInstance;
        channel.setLooping(looping);
        channel.setRelative(instance.isRelative());
        update(channel, instance);
        channel.play(buffer);
        ChannelAccess.ChannelHandle handle = new ChannelAccess.ChannelHandle(channel);
        instanceToChannel.put(instance, handle);
        if (looping) {
            NeoForge.EVENT_BUS.post(new PlayStreamingSourceEvent(this, instance, channel));
        } else {
            NeoForge.EVENT_BUS.post(new PlaySoundSourceEvent(this, instance, channel));
        }
    }

    public void tick() {
        for (SoundInstance instance : List.copyOf(instanceToChannel.keySet())) {
            ChannelAccess.ChannelHandle handle = instanceToChannel.get(instance);
            if (instance instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (!tickable.isStopped()) {
                    update(handle.channel, instance);
                    continue;
                }
            } else if (!handle.channel.stopped()) {
                continue;
            }
            stop(instance);
        }
    }

    public void stop(SoundInstance instance) {
        ChannelAccess.ChannelHandle handle = instanceToChannel.remove(instance);
        if (handle != null) {
            handle.channel.destroy();
        }
    }

    public void stop(ResourceLocation id, SoundSource category) {
        for (SoundInstance instance : List.copyOf(instanceToChannel.keySet())) {
            if ((id == null || instance.getLocation().equals(id)) && (category == null || instance.getSource() == category)) {
                stop(instance);
            }
        }
    }

    public void updateSource(Camera camera) {
        if (loaded) {
            // Only the listener position is set; Minecraft also sets the listener's orientation
            // from the camera.
            AL10.alListener3f(AL10.AL_POSITION, (float) camera.getPosition().x, (float) camera.getPosition().y, (float) camera.getPosition().z);
        }
    }

    public void updateCategoryVolume(SoundSource category, float volume) {
        if (!loaded) {
            return;
        }
        if (category == SoundSource.MASTER) {
            AL10.alListenerf(AL10.AL_GAIN, volume);
            return;
        }
        instanceToChannel.forEach((instance, handle) -> {
            float gain = calculateVolume(instance);
            handle.execute(channel -> {
                if (gain <= 0) {
                    channel.stop();
                } else {
                    channel.setVolume(gain);
                }
            });
        });
    }
}
