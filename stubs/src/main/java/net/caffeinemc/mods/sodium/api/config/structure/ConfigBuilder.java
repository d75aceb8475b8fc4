// Stand-in for Sodium's config builder: the mods' entries in the video settings, each with its pages.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ConfigBuilder {
    public final String ownModId;
    public final List<ModOptionsBuilder> mods = new ArrayList<>();

    public ConfigBuilder(String ownModId) {
        this.ownModId = ownModId;
    }

    public ModOptionsBuilder registerOwnModOptions() {
        return registerModOptions(ownModId);
    }

    public ModOptionsBuilder registerModOptions(String modId) {
        return registerModOptions(modId, modId, null);
    }

    public ModOptionsBuilder registerModOptions(String modId, String name, String version) {
        ModOptionsBuilder mod = new ModOptionsBuilder(modId, name, version);
        mods.add(mod);
        return mod;
    }

    public ColorThemeBuilder createColorTheme() {
        return new ColorThemeBuilder();
    }

    public OptionPageBuilder createOptionPage() {
        return new OptionPageBuilder();
    }

    public OptionGroupBuilder createOptionGroup() {
        return new OptionGroupBuilder();
    }

    public BooleanOptionBuilder createBooleanOption(ResourceLocation id) {
        return new BooleanOptionBuilder(id);
    }

    public IntegerOptionBuilder createIntegerOption(ResourceLocation id) {
        return new IntegerOptionBuilder(id);
    }

    public <E extends Enum<E>> EnumOptionBuilder<E> createEnumOption(ResourceLocation id, Class<E> type) {
        return new EnumOptionBuilder<>(id, type);
    }

    public ExternalButtonOptionBuilder createExternalButtonOption(ResourceLocation id) {
        return new ExternalButtonOptionBuilder(id);
    }

    public static class ModOptionsBuilder {
        public final String modId;
        public final List<OptionPageBuilder> pages = new ArrayList<>();

        /**
         * The name and version are dropped in this stub, unlike Sodium, whose builder keeps them
         * for the mod's entry in its settings screen.
         */
        ModOptionsBuilder(String modId, String name, String version) {
            this.modId = modId;
        }

        /**
         * The icon is ignored in this stub, unlike Sodium, which uses it for the mod's entry.
         */
        public ModOptionsBuilder setNonTintedIcon(ResourceLocation icon) {
            return this;
        }

        /**
         * Likewise the colour theme is dropped here and never reaches the mod's entry.
         */
        public ModOptionsBuilder setColorTheme(ColorThemeBuilder theme) {
            return this;
        }

        public ModOptionsBuilder addPage(OptionPageBuilder page) {
            pages.add(page);
            return this;
        }
    }

    public static class ColorThemeBuilder {
        public ColorThemeBuilder setBaseThemeRGB(int rgb) {
            return this;
        }
    }

    public static class OptionGroupBuilder {
        public final List<Object> options = new ArrayList<>();

        public OptionGroupBuilder setName(Component name) {
            return this;
        }

        public OptionGroupBuilder addOption(OptionBuilder<?, ?> option) {
            options.add(option);
            return this;
        }

        public OptionGroupBuilder addOption(ExternalButtonOptionBuilder option) {
            options.add(option);
            return this;
        }
    }

    public static class ExternalButtonOptionBuilder {
        public Consumer<Screen> screenConsumer;

        ExternalButtonOptionBuilder(ResourceLocation id) {
        }

        public ExternalButtonOptionBuilder setName(Component name) {
            return this;
        }

        public ExternalButtonOptionBuilder setTooltip(Component tooltip) {
            return this;
        }

        public ExternalButtonOptionBuilder setScreenConsumer(Consumer<Screen> screenConsumer) {
            this.screenConsumer = screenConsumer;
            return this;
        }
    }
}
