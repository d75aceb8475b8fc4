/*
 * Tests the command console placed in a small glass sub. The player opens its screen and clicks
 * buttons for speed, autopilot and a diagnosis, and the test checks the console's state and the
 * single chat line shown. Orders given from 20 blocks away must be ignored. The pressure model is
 * switched to CLASSIC for this test and restored after each test, along with the open screen.
 */
package com.alvizo.createsubmarine.submarine.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.block.entity.CommandSubBlockEntity;
import com.alvizo.createsubmarine.submarine.client.CommandSubScreen;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.highseas.BoatManagerTest;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CommandSubPayloadTest {

    /**
     * Restores the default pressure model and closes any screen, so a failing test does not leave
     * either behind.
     */
    @AfterEach
    void reset() {
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.HYBRID);
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void aConsolePlacedInASubTakesOrdersFromItsScreenForAPlayerWithinReach() {
        ServerPlayer player = Sea.start().player;
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.CLASSIC);
        SubLevel sub = Sea.hollowSub(new Vector3d(0, 300, 0), 5, Blocks.GLASS);
        // Corner plus (2, 1, 2) is the floor cell at the middle of the 5-wide cube's inside.
        BlockPos pos = Sea.corner(sub, 5).offset(2, 1, 2);
        BoatManagerTest.place(CreateSubmarine.COMMAND_CONSOLE_ITEM.get(), pos);
        Sea.game.tick(40); // the changed hull is published after two checks, a second apart
        Minecraft mc = Minecraft.getInstance();
        // The list of messages shown to the player, cleared so that only the diagnosis from this
        // test is counted.
        List<Component> shown = mc.player.shown;
        shown.clear();
        Sea.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // Moves the player to 2 below the sub's y of 300, within reach of the console.
        player.moveTo(0.5, 298, 0.5, 0, 0);
        CommandSubScreen screen = assertInstanceOf(CommandSubScreen.class, mc.screen);
        // Five clicks ask for more than the top speed, and the console stops at MAX_SPEED.
        for (int i = 0; i < 5; i++) screen.mouseClicked(220, 45, 0); // speed +, past the top speed
        screen.mouseClicked(115, 95, 0);  // autopilot
        screen.mouseClicked(220, 95, 0);  // diagnose
        // The second diagnosis falls within the cooldown, so only one message is expected.
        screen.mouseClicked(220, 95, 0);  // again, within the cooldown
        CommandSubBlockEntity console = assertInstanceOf(CommandSubBlockEntity.class, player.level().getBlockEntity(pos));
        assertEquals(CommandSubBlockEntity.MAX_SPEED, console.speed());
        assertTrue(console.autopilot());
        assertEquals(List.of("Hull at 0 m: weakest outer block gives way at 40 m; 0 of 99 blocks cracked"),
                shown.stream().map(Component::getString).toList());

        // From 20 blocks away the console ignores the player.
        player.moveTo(0.5, 278, 0.5, 0, 0);
        screen.mouseClicked(115, 45, 0);  // speed -
        assertEquals(CommandSubBlockEntity.MAX_SPEED, console.speed());
        // Brings the player back to the surface for later tests.
        player.moveTo(0.5, 64, 0.5, 0, 0);
    }
}
