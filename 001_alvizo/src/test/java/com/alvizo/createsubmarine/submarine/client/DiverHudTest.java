package com.alvizo.createsubmarine.submarine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.network.ImplosionFxPayload;
import com.simibubi.create.AllItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.PostChain;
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
        Sea.dive(262); // 260 deep: past 90 % of the suit's 280
        Sea.game.tick(40);
        List<GuiGraphics.Text> drawn = frame();
        assertTrue(drawn.stream().anyMatch(t -> t.text().equals("260 / 280 m") && t.color() == 0xFFAA00), drawn.toString());
        assertTrue(drawn.stream().anyMatch(t -> t.text().startsWith("create_submarine") == false && t.color() >>> 24 > 0));
        PostChain blur = PostChain.CREATED.stream()
                .filter(c -> c.id.getPath().equals("shaders/post/thought_blur.json")).reduce((a, b) -> b).orElseThrow();
        assertTrue(blur.processed > 0);
        assertTrue(blur.passes().get(0).uniforms().get("HalfWidth") > 8);
    }

    @Test
    void theOverLimitPulseIsNoDepthReading() {
        Sea.start();
        Sea.dive(135); // no suit: 133 deep, over the 120 limit
        Sea.game.tick(40);
        assertTrue(frame().stream().noneMatch(t -> t.text().endsWith(" m")));
    }

    @Test
    void theCounterTurnsRedPastTheLimit() {
        Sea.start();
        DiverHud.accept(new ImplosionFxPayload(9, 300, 280));
        assertEquals(0xFF5555, frame().stream().filter(t -> t.text().equals("300 / 280 m")).findFirst().orElseThrow().color());
        DiverHud.accept(new ImplosionFxPayload(9, 100, 280));
        assertEquals(0xFFFFFF, frame().stream().filter(t -> t.text().equals("100 / 280 m")).findFirst().orElseThrow().color());
        Sea.game.tick(20);
        assertFalse(frame().stream().anyMatch(t -> t.text().endsWith(" m")));
    }

    private static List<GuiGraphics.Text> frame() {
        Minecraft.getInstance().render(0);
        return Minecraft.getInstance().lastFrame.drawn;
    }
}
