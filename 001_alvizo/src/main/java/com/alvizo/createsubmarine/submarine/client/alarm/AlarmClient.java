package com.alvizo.createsubmarine.submarine.client.alarm;

import com.alvizo.createsubmarine.submarine.alarm.AlarmSettings;
import com.alvizo.createsubmarine.submarine.alarm.AlarmSounds;
import com.alvizo.createsubmarine.submarine.network.AlarmSoundChunkPayload;
import com.alvizo.createsubmarine.submarine.network.AlarmSoundRequestPayload;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The client side of the industrial alarm: the screen editing an alarm, and the server's sounds, cached by name
 * with their hash. Opening an alarm asks the server for each offered sound, giving the hash held, and the
 * chunks that come back are put together and kept once complete and matching their hash.
 */
public class AlarmClient {

    /** The alarm open for editing. */
    public record Open(BlockPos pos, AlarmSettings settings, List<String> files) {}

    private record Sound(long hash, byte[] data) {}

    private static final Map<String, Sound> SOUNDS = new ConcurrentHashMap<>();
    private static final Map<String, byte[][]> PARTS = new ConcurrentHashMap<>();

    public static void open(BlockPos pos, AlarmSettings settings, List<String> files) {
        Open open = new Open(pos, settings, List.copyOf(files));
        for (String name : files) {
            Sound held = SOUNDS.get(name);
            PacketDistributor.sendToServer(new AlarmSoundRequestPayload(name, held == null ? 0L : held.hash()));
        }
        Minecraft.getInstance().setScreen(new AlarmScreen(open));
    }

    public static void receive(AlarmSoundChunkPayload chunk) {
        if (chunk.total() <= 0 || chunk.index() < 0 || chunk.index() >= chunk.total()) return;
        String key = chunk.name() + "#" + chunk.hash();
        byte[][] parts = PARTS.compute(key, (k, v) -> v == null || v.length != chunk.total() ? new byte[chunk.total()][] : v);
        parts[chunk.index()] = chunk.data();
        for (byte[] part : parts) if (part == null) return;
        PARTS.remove(key);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] part : parts) whole.writeBytes(part);
        byte[] data = whole.toByteArray();
        if (AlarmSounds.hash(data) == chunk.hash()) SOUNDS.put(chunk.name(), new Sound(chunk.hash(), data));
    }

    /** The sound's data once received whole, or null. */
    public static byte[] sound(String name) {
        Sound sound = SOUNDS.get(name);
        return sound == null ? null : sound.data();
    }
}
