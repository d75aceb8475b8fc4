/*
 * Tests the industrial alarm's sound sharing. Sound files are written to the alarm sounds folder,
 * an alarm is placed and clicked, and the test checks that the screen lists the alarm and its
 * sounds and that the client gets back the large sound byte for byte. A single chunk whose whole
 * does not match its hash must not be kept.
 */
package com.alvizo.createsubmarine.submarine.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.alarm.AlarmSounds;
import com.alvizo.createsubmarine.submarine.client.alarm.AlarmClient;
import com.alvizo.highseas.BoatManagerTest;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class AlarmSoundsTest {

    @Test
    void usingAnAlarmShowsItsScreenAndFetchesItsSoundsInChunks() throws IOException {
        Sea.start();
        // 600,000 random bytes from seed 7, the same on every run, large enough that fetching it
        // goes through the chunked transfer.
        byte[] siren = new byte[600_000];
        new Random(7).nextBytes(siren);
        Files.createDirectories(AlarmSounds.folder());
        Files.write(AlarmSounds.folder().resolve("siren.ogg"), siren);
        Files.write(AlarmSounds.folder().resolve("horn.ogg"), new byte[] {1, 2});
        Files.write(AlarmSounds.folder().resolve("notes.txt"), new byte[] {1});

        BlockPos pos = Sea.area();
        BoatManagerTest.place(CreateSubmarine.INDUSTRIAL_ALARM_ITEM.get(), pos);
        Sea.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);

        List<String> drawn = Sea.game.run("frame 1");
        assertTrue(drawn.containsAll(List.of("#FFFFFF Industrial Alarm", "#FFFFFF horn", "#FFFFFF siren")), drawn::toString);
        // The sound the client put back together must equal the file exactly.
        assertArrayEquals(siren, AlarmClient.sound("siren"));
        // Closes the alarm screen before the payload check below.
        Minecraft.getInstance().setScreen(null);

        // A chunk of a sound whose whole doesn't match its hash is not kept.
        AlarmClient.receive(new AlarmSoundChunkPayload("broken", 12345L, 0, 1, new byte[] {1, 2, 3}));
        assertNull(AlarmClient.sound("broken"));
    }
}
