package com.alvizo.createsubmarine.submarine.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.alarm.AlarmSettings;
import com.alvizo.createsubmarine.submarine.alarm.AlarmSounds;
import com.alvizo.createsubmarine.submarine.client.alarm.AlarmClient;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class AlarmSoundsTest {

    @Test
    void openingAnAlarmFetchesItsSoundsInChunks() throws IOException {
        Sea.start();
        byte[] siren = new byte[600_000];
        new Random(7).nextBytes(siren);
        Files.createDirectories(AlarmSounds.folder());
        Files.write(AlarmSounds.folder().resolve("siren.ogg"), siren);
        Files.write(AlarmSounds.folder().resolve("notes.txt"), new byte[] {1});

        AlarmSettings settings = new AlarmSettings("siren", 0.8f, 48, true);
        PacketDistributor.sendToPlayer(Sea.game.player, new AlarmOpenPayload(new BlockPos(1, 70, 1), settings, AlarmSounds.files()));

        assertEquals(new AlarmClient.Open(new BlockPos(1, 70, 1), settings, List.of("siren")), AlarmClient.current());
        assertArrayEquals(siren, AlarmClient.sound("siren"));

        // A chunk of a sound whose whole doesn't match its hash is not kept.
        AlarmClient.receive(new AlarmSoundChunkPayload("broken", 12345L, 0, 1, new byte[] {1, 2, 3}));
        assertNull(AlarmClient.sound("broken"));
    }
}
