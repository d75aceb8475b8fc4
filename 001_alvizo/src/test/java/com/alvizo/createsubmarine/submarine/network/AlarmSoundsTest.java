package com.alvizo.createsubmarine.submarine.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.alarm.AlarmSounds;
import com.alvizo.createsubmarine.submarine.client.alarm.AlarmClient;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AlarmSoundsTest {

    @Test
    void usingAnAlarmShowsItsScreenAndFetchesItsSoundsInChunks() throws IOException {
        ServerPlayer player = Sea.start().player;
        byte[] siren = new byte[600_000];
        new Random(7).nextBytes(siren);
        Files.createDirectories(AlarmSounds.folder());
        Files.write(AlarmSounds.folder().resolve("siren.ogg"), siren);
        Files.write(AlarmSounds.folder().resolve("horn.ogg"), new byte[] {1, 2});
        Files.write(AlarmSounds.folder().resolve("notes.txt"), new byte[] {1});

        BlockPos pos = Sea.area();
        Level level = player.level();
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CreateSubmarine.INDUSTRIAL_ALARM_ITEM.get()));
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos.below())));
        level.getBlockState(pos).useWithoutItem(level, player, hit(pos));

        Minecraft.getInstance().render(0);
        List<String> drawn = Minecraft.getInstance().lastFrame.drawn.stream().map(GuiGraphics.Text::text).toList();
        assertTrue(drawn.containsAll(List.of("Industrial Alarm", "horn", "siren")), drawn::toString);
        assertArrayEquals(siren, AlarmClient.sound("siren"));
        Minecraft.getInstance().setScreen(null);

        // A chunk of a sound whose whole doesn't match its hash is not kept.
        AlarmClient.receive(new AlarmSoundChunkPayload("broken", 12345L, 0, 1, new byte[] {1, 2, 3}));
        assertNull(AlarmClient.sound("broken"));
    }

    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }
}
