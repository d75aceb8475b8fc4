/*
 * Keeps one client flag across sessions as the mere presence of an empty marker file in the config
 * directory. Reading checks whether the file exists, setting it creates the folder and file, and
 * clearing it deletes the file.
 */
package com.alvizo.createsubmarine.submarine.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/** Client flags kept across sessions, outside the configs: one marker file per flag. */
public class SubmarineClientState {

    private static Path seenFile() {
        return FMLPaths.CONFIGDIR.get().resolve("create_submarine").resolve("pressure_choice_seen");
    }

    public static boolean hasSeenPressureChoice() {
        return Files.exists(seenFile());
    }

    public static void setPressureChoiceSeen(boolean seen) {
        try {
            if (seen) {
                Files.createDirectories(seenFile().getParent());
                Files.writeString(seenFile(), "");
            } else {
                Files.deleteIfExists(seenFile());
            }
        } catch (IOException e) {
            // A failure to create or delete the marker reaches the caller as an unchecked
            // exception; it is not swallowed.
            throw new UncheckedIOException(e);
        }
    }
}
