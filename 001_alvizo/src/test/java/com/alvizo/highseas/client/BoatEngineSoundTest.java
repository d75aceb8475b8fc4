/*
 * Drives a boat engine's looping sounds through power, throttle and removal, and checks which
 * sounds get played at all. The first test records every engine loop the client starts by
 * listening for streaming-source events. It then uses loops() and loop() to see which loops are
 * still playing, where they sit, how loud they are and at what pitch. The second test listens for
 * sound-source events and plays one sound of each kind to see which of them is handed to a source.
 */
package com.alvizo.highseas.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.highseas.BoatManagerTest;
import com.alvizo.createsubmarine.Sea;
import com.alvizo.highseas.CreateHighSeas;
import com.alvizo.highseas.block.BoatEngineBlock;
import com.alvizo.highseas.helm.HelmClient;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.sound.PlaySoundSourceEvent;
import net.neoforged.neoforge.client.event.sound.PlayStreamingSourceEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import standin.Game;

class BoatEngineSoundTest {

    /**
     * JUnit makes a new instance for each test, so the started list begins empty in each.
     */
    private final Game game = Game.start();
    private final List<BoatEngineSoundInstance> started = new ArrayList<>();

    private List<BoatEngineSoundInstance> loops() {
        return started.stream().filter(s -> !s.isStopped()).toList();
    }

    /**
     * Picks the idle or the running loop by its sound id; orElseThrow fails the test when that
     * loop is not playing.
     */
    private BoatEngineSoundInstance loop(boolean running) {
        return loops().stream().filter(s -> s.getLocation().equals((running ? CreateHighSeas.BOAT_ENGINE_RUNNING : CreateHighSeas.BOAT_ENGINE_IDLE).getId()))
                .findFirst().orElseThrow();
    }

    @Test
    void theEngineSoundFollowsPowerAndThrottleOnItsBoat() {
        NeoForge.EVENT_BUS.addListener(PlayStreamingSourceEvent.class, e -> {
            if (e.getSound() instanceof BoatEngineSoundInstance loop) started.add(loop);
        });
        BlockPos keel = new BlockPos(-5000, 64, 40);
        game.server.overworld().setBlock(keel, Blocks.STONE.defaultBlockState(), 3);
        // Turned a quarter around y, so plot and world coordinates differ and the position check
        // below has a rotation to undo.
        SubLevel boat = Sea.assemble(keel, keel, new Vector3d(8, 70, -4), new Quaterniond().rotateY(Math.PI / 2));
        // Sits above the keel in the plot, so place() has a block below it to click.
        BlockPos pos = new BlockPos(boat.getPlot().centerX(), 65, boat.getPlot().centerZ());
        BoatEngineBlock engine = CreateHighSeas.BOAT_ENGINE.get();
        try {
            BoatManagerTest.place(CreateHighSeas.BOAT_ENGINE_ITEM.get(), pos);
            // The block entity type confirms that placing the item put the engine there.
            assertEquals(CreateHighSeas.BOAT_ENGINE_ENTITY.get(), game.server.overworld().getBlockEntity(pos).getType());
            game.tick(1);
            assertTrue(loops().isEmpty());
            // Powering the engine starts two loops at once, idle and running.
            game.server.overworld().setBlock(pos, engine.defaultBlockState().setValue(BoatEngineBlock.POWERED, true), 3);
            game.tick(1);
            assertEquals(2, loops().size());
            // The engine's block centre carried through the boat's pose gives the world point at
            // which the running loop must sit.
            Vector3d world = boat.logicalPose().transformPosition(new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
            assertEquals(new Vec3(world.x, world.y, world.z), new Vec3(loop(true).getX(), loop(true).getY(), loop(true).getZ()));

            // Idle at rest: the idle loop fades in, the running loop stays silent.
            game.tick(60);
            // Sixty ticks at rest let the idle loop reach volume 0.8 at pitch 0.65.
            assertEquals(0.8f, loop(false).getVolume(), 0.01f);
            assertEquals(0.65f, loop(false).getPitch(), 0.01f);
            assertEquals(0f, loop(true).getVolume(), 0.01f);

            // Full ahead: the running loop takes over and rises in pitch.
            HelmClient.setThrottle(pos, 1f, game.client.level.getGameTime());
            game.tick(80);
            // After 80 ticks at throttle 1 the running loop is at full volume and pitch 1.2, while
            // the idle loop is silent but its pitch has moved up to 0.8.
            assertEquals(1f, loop(true).getVolume(), 0.01f);
            assertEquals(1.2f, loop(true).getPitch(), 0.01f);
            assertEquals(0f, loop(false).getVolume(), 0.01f);
            assertEquals(0.8f, loop(false).getPitch(), 0.01f);

            // Full astern: as loud, a little lower.
            HelmClient.setThrottle(pos, -1f, game.client.level.getGameTime());
            game.tick(80);
            assertEquals(1f, loop(true).getVolume(), 0.01f);
            assertEquals(1.12f, loop(true).getPitch(), 0.01f);

            // Going back to the default state stops both loops within a tick.
            game.server.overworld().setBlock(pos, engine.defaultBlockState(), 3);
            game.tick(1);
            assertTrue(loops().isEmpty());

            game.server.overworld().setBlock(pos, engine.defaultBlockState().setValue(BoatEngineBlock.POWERED, true), 3);
            game.tick(1);
            assertEquals(2, loops().size());
            // Removing the block stops the loops as well, not only unpowering it.
            game.server.overworld().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            game.tick(1);
            assertTrue(loops().isEmpty());
        } finally {
            // Clears the engine and the block under it even if an assertion failed, so nothing
            // from this test stays in the world.
            game.server.overworld().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            game.server.overworld().setBlock(pos.below(), Blocks.AIR.defaultBlockState(), 3);
        }
    }

    /** A sound plays through what its sounds.json lists: the engine's blank placeholder plays, an event listing none doesn't. */
    @Test
    void onlyTheSoundsAnEventListsPlay() {
        List<SoundInstance> played = new ArrayList<>();
        // The listener records each sound that is handed to a sound source, so only sounds that
        // actually play end up in the list.
        NeoForge.EVENT_BUS.addListener(PlaySoundSourceEvent.class, e -> played.add(e.getSound()));
        SoundInstance running = SimpleSoundInstance.forUI(CreateHighSeas.BOAT_ENGINE_RUNNING.get(), 1f, 1f);
        game.client.getSoundManager().play(running);
        game.client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.GENERIC_HURT, 1f, 1f));
        // Only the running sound is recorded; the hurt sound never reaches a source.
        assertEquals(List.of(running), played);
    }
}
