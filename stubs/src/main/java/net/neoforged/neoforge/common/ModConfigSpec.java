// Stand-in for NeoForge's config spec: typed values with defaults, read from and saved to a flat TOML file; a save reloads the config in its mod.
package net.neoforged.neoforge.common;

import net.neoforged.fml.ModList;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    @Override
    public boolean isLoaded() {
        return config != null;
    }

    @Override
    public void load(ModConfig config) {
        this.config = config;
        Path file = config.getFullPath();
        if (Files.isRegularFile(file)) {
            try {
                String section = "";
                // Reads only flat key = value lines under [section] headers and drops all quotes,
                // where NeoForge parses full TOML.
                for (String line : Files.readAllLines(file)) {
                    String l = line.strip();
                    if (l.startsWith("[")) {
                        section = l.substring(1, l.length() - 1);
                    } else if (!l.startsWith("#") && l.contains("=")) {
                        String key = l.substring(0, l.indexOf('=')).strip();
                        String path = section.isEmpty() ? key : section + "." + key;
                        String raw = l.substring(l.indexOf('=') + 1).strip().replace("\"", "");
                        values.stream().filter(v -> v.path.equals(path)).forEach(v -> v.read(raw));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        write(file);
    }

    @Override
    public void save() {
        if (config == null) {
            return;
        }
        write(config.getFullPath());
        ModList.get().getModContainerById(config.getModId()).orElseThrow().getEventBus().post(new ModConfigEvent.Reloading(config));
    }

    private void write(Path file) {
        StringBuilder out = new StringBuilder();
        String section = "";
        for (ConfigValue<?> v : values) {
            int dot = v.path.lastIndexOf('.');
            String s = dot < 0 ? "" : v.path.substring(0, dot);
            if (!s.equals(section)) {
                section = s;
                out.append('\n').append('[').append(s).append("]\n");
            }
            for (String c : v.comment) {
                out.append("#").append(c).append('\n');
            }
            Object value = v.get();
            out.append(v.path.substring(dot + 1)).append(" = ")
                    .append(value instanceof Enum<?> || value instanceof String ? "\"" + value + "\"" : value).append('\n');
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> section = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        /**
         * Does nothing in this stub, while NeoForge marks the next value as taking effect only
         * after a game restart.
         */
        public Builder gameRestart() {
            return this;
        }

        /**
         * A pending comment waits for the next value here, while NeoForge attaches it to the
         * pushed section.
         */
        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            value.path = String.join(".", section) + (section.isEmpty() ? "" : ".") + value.path;
            value.comment = comment;
            comment = new String[0];
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return add(new EnumValue<>(path, defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        String path;
        String[] comment = new String[0];
        private final T defaultValue;
        private final Function<String, T> parser;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.value = defaultValue;
        }

        void read(String raw) {
            try {
                set(parser.apply(raw));
            } catch (RuntimeException e) {
                value = defaultValue;
            }
        }

        T correct(T candidate) {
            return candidate;
        }

        /**
         * Gives the default before any load, where NeoForge throws for an unloaded config.
         */
        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /**
         * Clamps through correct, which NeoForge's set does not do.
         */
        public void set(T value) {
            this.value = correct(value);
        }

        public void save() {
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, Boolean::parseBoolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, Integer::parseInt);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Integer candidate) {
            return Math.max(min, Math.min(max, candidate));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, Double::parseDouble);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Double candidate) {
            return Math.max(min, Math.min(max, candidate));
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue) {
            super(path, defaultValue, raw -> Enum.valueOf(defaultValue.getDeclaringClass(), raw));
        }
    }
}
