// Stand-in for Minecraft's language table: en_us.json of minecraft and of every mod on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Language {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    /**
     * Always English here; Minecraft's instance follows the chosen language and loads mod tables
     * through resource packs.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load("minecraft");
            try {
                for (URL toml : Collections.list(Language.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                    try (InputStream in = toml.openStream()) {
                        for (String block : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\[\\[")) {
                            Matcher m = MOD_ID.matcher(block);
                            if (block.startsWith("mods]]") && m.find()) {
                                instance.load(m.group(1));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    private void load(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
                // Stored as written; Minecraft rewrites %d and %f placeholders to %s when loading.
                table.putAll(entries);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
