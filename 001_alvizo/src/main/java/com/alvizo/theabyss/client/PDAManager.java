package com.alvizo.theabyss.client;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** The diver's PDA: its key opens and closes it. */
public class PDAManager {
    public static final KeyMapping KEY = new KeyMapping("key.create_abyss.pda", GLFW.GLFW_KEY_TAB, "key.categories.create_abyss");
    private static boolean open;

    public static boolean isOpen() {
        return open;
    }

    public static class ModEvents {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(KEY);
        }
    }

    public static class GameEvents {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            while (KEY.consumeClick()) {
                open = !open;
            }
        }
    }
}
