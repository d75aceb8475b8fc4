/*
 * After each client tick, calls BoatManager.tick with the client level and true. When the manager
 * is disabled or no level is loaded, it calls clearSide(true) instead.
 */
package com.alvizo.highseas.client;

import com.alvizo.highseas.BoatManager;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "create_high_seas", value = Dist.CLIENT)
public class BoatManagerClient {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (BoatManager.isEnabled() && mc.level != null) {
            BoatManager.tick(mc.level, true);
        } else {
            BoatManager.clearSide(true);
        }
    }
}
