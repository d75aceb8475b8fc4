/*
 * Checks the diver HUD by running the game's frame command and reading the text drawn that frame.
 * A suited diver near his limit gets a depth counter and a thought over a blurred area, tested
 * against a striped shader pack. An unsuited diver over his limit gets no counter. A counter fed
 * straight from an implosion payload changes colour around the limit and is gone after 20 ticks.
 */
package com.alvizo.createsubmarine.submarine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.network.ImplosionFxPayload;
import com.simibubi.create.AllItems;

import java.nio.ByteBuffer;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class DiverHudTest {

    @Test
    void suitedDiverSeesTheDepthAndHisThoughtsOverABlur() {
        ServerPlayer player = Sea.start().player;
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AllItems.COPPER_DIVING_HELMET));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(CreateSubmarine.DIVING_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(CreateSubmarine.DIVING_LEGGINGS.get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(AllItems.COPPER_DIVING_BOOTS));
        // A shader pack paints the frame in stripes two pixels wide, for the blur to show.
        Sea.packFile("Stripes", "final.vsh", Sea.QUAD);
        // The fragment shader colours each pixel by (x / 2) % 2. Pixels 0 and 1 are black and 2
        // and 3 white, so while sharp, any pixel and the one two to its right differ by 255 in
        // red.
        Sea.packFile("Stripes", "final.fsh", "#version 330 core\nout vec4 c;\nvoid main() { c = vec4(vec3(int(gl_FragCoord.x) / 2 % 2), 1.0); }\n");
        // Sea.pack reloads Iris with this pack. The finally block reloads with none, so later
        // tests render without the stripes.
        Sea.pack("Stripes");
        try {
            Sea.dive(262); // 260 deep: past 90 % of the suit's 280
            Sea.game.tick(40);
            List<String> drawn = Sea.game.run("frame 1");
            assertTrue(drawn.contains("#FFAA00 260 / 280 m"), drawn.toString());
            // The thought line is matched by its white colour with any alpha byte.
            assertTrue(drawn.stream().anyMatch(t -> t.matches("#[0-9A-F]{2}FFFFFF .*")));
            // Under the thought the stripes are blurred; beside it they are sharp.
            int y = (int) (68 * Sea.game.client.getWindow().getGuiScale());
            int x = Sea.game.client.getMainRenderTarget().width / 2;
            assertTrue(contrast(x, y) < 128);
            // At x = 8 the stripes are sharp: pixel 8 is black and pixel 10 is white, giving the
            // full 255.
            assertEquals(255, contrast(8, y));
        } finally {
            Sea.pack(null);
        }
    }

    /** How far apart a pixel of the frame and the one two to its right are, in red. */
    private static int contrast(int x, int y) {
        // Reads three pixels of one row. At four RGBA bytes each, bytes 0 and 8 are the red of the
        // first and third pixel.
        ByteBuffer pixels = Sea.pixels(x, y, 3, 1);
        // Masking with 0xFF turns Java's signed bytes into 0 to 255 before they are subtracted.
        return Math.abs((pixels.get(0) & 0xFF) - (pixels.get(8) & 0xFF));
    }

    @Test
    void theOverLimitPulseIsNoDepthReading() {
        Sea.start();
        Sea.dive(135); // no suit: 133 deep, over the 120 limit
        Sea.game.tick(40);
        // Any drawn text ending in " m" would be a depth counter, so none may appear here.
        assertTrue(Sea.game.run("frame 1").stream().noneMatch(t -> t.endsWith(" m")));
    }

    @Test
    void theCounterTurnsRedPastTheLimit() {
        Sea.start();
        // The payload goes straight to DiverHud with no dive. 300 is over the 280 limit, so the
        // counter is red; 100 is under it, so it is white.
        DiverHud.accept(new ImplosionFxPayload(9, 300, 280));
        assertTrue(Sea.game.run("frame 1").contains("#FF5555 300 / 280 m"));
        DiverHud.accept(new ImplosionFxPayload(9, 100, 280));
        assertTrue(Sea.game.run("frame 1").contains("#FFFFFF 100 / 280 m"));
        Sea.game.tick(20);
        // With no new payload, 20 ticks later no counter is drawn.
        assertFalse(Sea.game.run("frame 1").stream().anyMatch(t -> t.endsWith(" m")));
    }
}
