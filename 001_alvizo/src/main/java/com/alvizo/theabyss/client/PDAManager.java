/*
 * Defines the PDA key mapping on J, registers it when key mappings are registered, and after each
 * client tick opens a new PDA screen for every press the mapping has queued.
 */
package com.alvizo.theabyss.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** The diver's PDA: its key (J, which vanilla leaves free) opens the PDA screen, and closes it again. */
public class PDAManager {
    public static final KeyMapping KEY = new KeyMapping("key.create_abyss.pda", GLFW.GLFW_KEY_J, "key.categories.create_abyss");

    public static class ModEvents {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(KEY);
        }
    }

    public static class GameEvents {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // consumeClick takes one queued press per call, so two presses in one tick run the
            // loop twice, each time setting a fresh screen.
            while (KEY.consumeClick()) {
                Minecraft.getInstance().setScreen(new PDAScreen());
            }
        }
    }
}
