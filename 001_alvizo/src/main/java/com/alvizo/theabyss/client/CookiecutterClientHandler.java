/*
 * On each client tick, finds the sharks within 4 blocks of the player's bounding box that report
 * being latched to the player. It then drains every queued jump press, sending one
 * StruggleSharkPayload per press for each latched shark.
 */
package com.alvizo.theabyss.client;

import com.alvizo.theabyss.entities.CookiecutterSharkEntity;
import com.alvizo.theabyss.network.StruggleSharkPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** While a cookiecutter shark is latched onto the player, each press of jump is a struggle sent to the server. */
public class CookiecutterClientHandler {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        List<CookiecutterSharkEntity> sharks = mc.level.getEntitiesOfClass(CookiecutterSharkEntity.class,
            mc.player.getBoundingBox().inflate(4.0), shark -> shark.isLatchedTo(mc.player));
        // Two presses in one tick with two latched sharks send four payloads. With no shark
        // latched, the presses are still consumed and nothing is sent.
        while (mc.options.keyJump.consumeClick()) {
            for (CookiecutterSharkEntity shark : sharks) {
                PacketDistributor.sendToServer(new StruggleSharkPayload(shark.getId()));
            }
        }
    }
}
