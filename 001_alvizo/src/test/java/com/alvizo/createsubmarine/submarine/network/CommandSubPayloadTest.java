package com.alvizo.createsubmarine.submarine.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.block.entity.CommandSubBlockEntity;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CommandSubPayloadTest {

    @AfterEach
    void reset() {
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.HYBRID);
    }

    @Test
    void theConsoleTakesOrdersAndDiagnosesTheHullForAPlayerWithinReach() {
        Sea.start();
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.CLASSIC);
        SubLevel sub = Sea.hollowSub(new Vector3d(0, 300, 0), 5, Blocks.GLASS);
        BlockPos pos = Sea.corner(sub, 5).offset(2, 2, 2);
        CommandSubBlockEntity console = new CommandSubBlockEntity(null, pos, Blocks.STONE.defaultBlockState());
        sub.getLevel().setBlockEntity(console);
        Sea.game.tick(20);
        List<Component> shown = Minecraft.getInstance().player.shown;
        shown.clear();

        Sea.game.player.moveTo(0.5, 298, 0.5, 0, 0);
        PacketDistributor.sendToServer(new CommandSubPayload(pos, CommandSubPayload.SPEED, 9));
        PacketDistributor.sendToServer(new CommandSubPayload(pos, CommandSubPayload.AUTOPILOT, 1));
        PacketDistributor.sendToServer(new CommandSubPayload(pos, CommandSubPayload.DIAGNOSE, 0));
        PacketDistributor.sendToServer(new CommandSubPayload(pos, CommandSubPayload.DIAGNOSE, 0));
        assertEquals(CommandSubBlockEntity.MAX_SPEED, console.speed());
        assertTrue(console.autopilot());
        assertEquals(List.of("Hull at 0 m: weakest outer block gives way at 40 m; 0 of 98 blocks cracked"),
                shown.stream().map(Component::getString).toList());

        // From 20 blocks away the console ignores the player.
        Sea.game.player.moveTo(0.5, 278, 0.5, 0, 0);
        PacketDistributor.sendToServer(new CommandSubPayload(pos, CommandSubPayload.SPEED, -2));
        assertEquals(CommandSubBlockEntity.MAX_SPEED, console.speed());
        Sea.game.player.moveTo(0.5, 64, 0.5, 0, 0);
    }
}
