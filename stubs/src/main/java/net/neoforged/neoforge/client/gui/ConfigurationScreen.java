// Stand-in for NeoForge's config screens: a section screen lists one config's values.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen {
    public static class ConfigurationSectionScreen extends Screen {
        public final ModConfig config;

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig config, Component title) {
            super(title);
            this.config = config;
        }
    }
}
