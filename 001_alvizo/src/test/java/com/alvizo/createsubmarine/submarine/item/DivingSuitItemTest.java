/*
 * Tests the diving chestplate: its tooltip, folded and then unfolded with Shift held, and a
 * diver's breathing under water from backtanks carried rather than worn. Without the chestplate
 * the diver loses air from a full supply, and with it the air comes from the filled offhand
 * backtank and the supply is topped up again.
 */
package com.alvizo.createsubmarine.submarine.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DivingSuitItemTest {

    @Test
    void tooltipUnfoldsWithShift() {
        Sea.start();
        ItemStack suit = new ItemStack(CreateSubmarine.DIVING_CHESTPLATE.get());
        // With Shift up the tooltip is only the hint line.
        assertEquals(List.of("Hold [Shift] for Summary"), tooltip(suit));
        // The key is released in finally so that Shift does not stay held for later tests.
        Sea.key(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            List<String> lines = tooltip(suit);
            assertEquals(9, lines.size());
            assertEquals("Copper-lined suit for deep dives.", lines.get(1));
            assertEquals("The suit draws air from backtanks in the inventory and the offhand.", lines.get(8));
        } finally {
            Sea.key(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
    }

    @Test
    void aSuitedDiverBreathesFromTheFilledBacktankCarried() {
        ServerPlayer player = Sea.start().player;
        ItemStack filled = new ItemStack(AllItems.COPPER_BACKTANK);
        filled.set(AllDataComponents.BACKTANK_AIR, 900);
        // An empty backtank in the inventory shows that only a tank with air in it is drawn from.
        player.getInventory().items.set(3, new ItemStack(AllItems.COPPER_BACKTANK)); // empty: no air to draw
        player.setItemSlot(EquipmentSlot.OFFHAND, filled);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AllItems.COPPER_DIVING_HELMET));
        Sea.dive(4);
        // Without the suit the carried backtanks are out of reach: the diver loses breath.
        Sea.game.tick(40);
        assertEquals(900, BacktankUtil.getAir(filled));
        // Forty ticks under water without the suit cost exactly 40 air, one per tick, and the
        // offhand tank stays at 900.
        assertEquals(player.getMaxAirSupply() - 40, player.getAirSupply());

        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(CreateSubmarine.DIVING_CHESTPLATE.get()));
        Sea.game.tick(200);
        // Two hundred ticks with the suit draw 10 from the tank, 900 down to 890, while the
        // diver's own air is back at full.
        assertEquals(890, BacktankUtil.getAir(filled));
        assertEquals(player.getMaxAirSupply(), player.getAirSupply());
        // Clears the slot the test filled so the inventory does not carry the empty tank into
        // other tests.
        player.getInventory().items.set(3, ItemStack.EMPTY);
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Builds the lines the way the game does for a normal tooltip and returns them as plain
        // strings.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }
}
