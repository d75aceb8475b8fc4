package com.alvizo.highseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.highseas.sail.SailGroup;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

import standin.Game;

class BoatManagerTest {

    static SailGroup sail(int x) {
        return new SailGroup(Direction.Axis.Z, new Vec3(x + 1.5, 2.5, 0.5), 9, new BlockPos(x, 1, 0), new BlockPos(x + 2, 3, 0), 1, 0, 0, 0, 0);
    }

    @Test
    void clientManagerDecaysSailsEachTickAndClearsWithoutALevel() {
        Game game = Game.start();
        assertTrue(BoatManager.isEnabled());
        BoatManager.Side client = BoatManager.side(true);
        UUID boat = UUID.randomUUID();
        SailGroup kept = sail(0);
        SailGroup taken = sail(5);
        client.sails.put(boat, new CopyOnWriteArrayList<>(List.of(kept, taken)));

        client.decay(boat, taken, game.client.level.getGameTime());
        game.tick(BoatManager.DECAY_TICKS - 1);
        assertEquals(List.of(kept), client.sails.get(boat));
        assertEquals(taken, client.decaying.get(boat).get(0).group());
        game.tick(1);
        assertTrue(client.decaying.isEmpty());

        ClientLevel level = game.client.level;
        Minecraft.getInstance().level = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Minecraft.getInstance().level = level;
        assertTrue(client.sails.isEmpty());
    }
}
