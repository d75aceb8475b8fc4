package com.alvizo.vortexengine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Whether Vortex is switched on, read by hand out of its TOML file rather than through the config
 * system. Only the {@code enabled} line under {@code [vortex]} is read; Vortex stays switched on when
 * the file is missing, unreadable or doesn't have that line.
 */
public class VortexStartup {

    public static final String FILE = "create_submarine-vortex.toml";

    /**
     * Null until the first call. The result is then cached, so later edits to the file are not
     * seen.
     */
    private static Boolean enabled;

    public static boolean enabled() {
        if (enabled == null) enabled = read(FMLPaths.CONFIGDIR.get().resolve(FILE));
        return enabled;
    }

    private static boolean read(Path file) {
        if (!Files.isRegularFile(file)) return true; // no file yet
        try {
            // Only "enabled=" under "[vortex]" counts; anything else leaves Vortex on.
            String section = "";
            for (String line : Files.readAllLines(file)) {
                String l = line.strip();
                // Any header line switches the section, and only an exact "[vortex]" matches it.
                if (l.startsWith("[")) { section = l; continue; }
                if (section.equals("[vortex]") && l.matches("enabled\\s*=.*"))
                    return !l.substring(l.indexOf('=') + 1).strip().startsWith("false");
            }
            return true;
        } catch (IOException e) {
            return true;
        }
    }
}
