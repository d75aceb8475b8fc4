package com.alvizo.theabyss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

import standin.Game;

class AbyssSpecialEffectsTest {

    /** In the abyss: a blue light on the lightmap (and in the F3 text) that fades with night and with depth. */
    @Test
    void daylightFadesWithNightAndDepth() {
        Game game = Game.start();
        ServerLevel abyss = game.server.getLevel(ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("create_abyss", "abyss")));
        try {
            // Time 6000 is noon and 18000 midnight; y -100 is near the top of the water and -600
            // deeper.
            int[] noon = lightAt(game, abyss, -100, 6000);
            assertEquals(List.of(98, 142, 178), List.of(noon[0], noon[1], noon[2]));
            // F3 is on for one frame only and is switched off again so the overlay does not carry
            // into later checks.
            Sea.f3();
            List<String> drawn = game.run("frame 1");
            Sea.f3();
            assertTrue(drawn.stream().anyMatch(t -> t.endsWith(" Abyss daylight: 1.00")), drawn::toString);
            // Blue within 1: night drops 178 to about 44, and depth at -600 to about 14.
            assertEquals(44, lightAt(game, abyss, -100, 18000)[2], 1);
            assertEquals(14, lightAt(game, abyss, -600, 6000)[2], 1);
        } finally {
            // Back to the overworld so later tests do not start in the abyss.
            game.run("/execute in minecraft:overworld run tp 0.5 64 0.5");
            game.tick(1);
        }
    }

    /** The darkest texel's red, green and blue in a frame with the player at this height and time of day. */
    private static int[] lightAt(Game game, ServerLevel abyss, double y, long time) {
        game.run("/execute in " + abyss.dimension().location() + " run tp 300.5 " + y + " 0.5");
        game.tick(1);
        Sea.time(game, time);
        Minecraft.getInstance().render(0);
        // getPixelRGBA packs ABGR, so red is the low byte and blue is bits 16 to 23.
        int abgr = Minecraft.getInstance().gameRenderer.lightTexture().lightPixels.getPixelRGBA(0, 0);
        return new int[] {abgr & 0xFF, abgr >> 8 & 0xFF, abgr >> 16 & 0xFF};
    }
}
