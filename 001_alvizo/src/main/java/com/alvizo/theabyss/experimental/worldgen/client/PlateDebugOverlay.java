package com.alvizo.theabyss.experimental.worldgen.client;

import com.alvizo.theabyss.client.AbyssSpecialEffects;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

/** In the abyss, the F3 text shows how much daylight reaches the camera. */
public class PlateDebugOverlay {

    public static void onDebugText(CustomizeGuiOverlayEvent.DebugText event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.effects() instanceof AbyssSpecialEffects) {
            event.getLeft().add(String.format(Locale.ROOT, "Abyss daylight: %.2f", AbyssSpecialEffects.daylight(mc.level, 1.0F)));
        }
    }
}
