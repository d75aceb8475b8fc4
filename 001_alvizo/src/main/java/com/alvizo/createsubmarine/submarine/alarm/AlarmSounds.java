package com.alvizo.createsubmarine.submarine.alarm;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.network.AlarmSoundChunkPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

/** The alarm sounds the server offers: the .ogg files of config/create_submarine/alarms, sent to clients in chunks. */
public class AlarmSounds {

    /** The largest chunk a client reads. */
    public static final int CHUNK = 262144;

    public static Path folder() {
        return FMLPaths.CONFIGDIR.get().resolve("create_submarine").resolve("alarms");
    }

    /** The names of the sound files on offer, without their extension. */
    public static List<String> files() {
        if (!Files.isDirectory(folder())) return List.of();
        try (Stream<Path> files = Files.list(folder())) {
            return files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".ogg"))
                    .map(n -> n.substring(0, n.length() - 4)).sorted().toList();
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Could not list the alarm sounds", e);
            return List.of();
        }
    }

    public static long hash(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** Sends the named sound unless the client already holds it (the hash it gave matches). */
    public static void send(ServerPlayer player, String name, long hash) {
        if (!files().contains(name)) return;
        byte[] data;
        try {
            data = Files.readAllBytes(folder().resolve(name + ".ogg"));
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Could not read the alarm sound {}", name, e);
            return;
        }
        long actual = hash(data);
        if (actual == hash) return;
        int total = Math.max(1, (data.length + CHUNK - 1) / CHUNK);
        for (int i = 0; i < total; i++) {
            byte[] part = Arrays.copyOfRange(data, i * CHUNK, Math.min(data.length, (i + 1) * CHUNK));
            PacketDistributor.sendToPlayer(player, new AlarmSoundChunkPayload(name, actual, i, total, part));
        }
    }
}
