package com.alvizo.highseas.client;

import com.alvizo.highseas.oar.OarPropulsionSystem;
import com.alvizo.highseas.oar.OarRowPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** The row key: while a player standing on a boat holds it, the client tells the server the player is rowing. */
public class OarRowKey {

    public static final KeyMapping KEY = new KeyMapping("key.create_high_seas.row", GLFW.GLFW_KEY_G, "key.categories.create_high_seas");

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(KEY);
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (KEY.isDown() && mc.player != null && OarPropulsionSystem.boatUnder(mc.player) != null) {
            PacketDistributor.sendToServer(OarRowPayload.INSTANCE);
        }
    }
}
