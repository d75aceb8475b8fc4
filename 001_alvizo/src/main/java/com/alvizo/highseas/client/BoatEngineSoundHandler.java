package com.alvizo.highseas.client;

import com.alvizo.highseas.CreateHighSeas;
import com.alvizo.highseas.block.BoatEngineBlock;
import com.alvizo.highseas.block.entity.BoatEngineBlockEntity;

import dev.ryanhcode.sable.Sable;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.Vec3;

/** Starts the idle and running loops of each powered boat engine; the loops stop themselves. */
public class BoatEngineSoundHandler {

    private static final Map<BoatEngineBlockEntity, List<BoatEngineSoundInstance>> LOOPS = new WeakHashMap<>();

    public static void tick(BoatEngineBlockEntity engine) {
        if (!engine.getBlockState().getValue(BoatEngineBlock.POWERED)) return;
        List<BoatEngineSoundInstance> loops = LOOPS.get(engine);
        if (loops != null && !loops.get(0).isStopped()) return;

        loops = List.of(new BoatEngineSoundInstance(engine, CreateHighSeas.BOAT_ENGINE_IDLE.get(), false),
                new BoatEngineSoundInstance(engine, CreateHighSeas.BOAT_ENGINE_RUNNING.get(), true));
        LOOPS.put(engine, loops);
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        loops.forEach(sounds::play);
    }

    /// The engine's position in the world, out of the boat sub-level it is built on.
    public static Vec3 worldPos(BoatEngineBlockEntity engine) {
        return Sable.HELPER.projectOutOfSubLevel(engine.getLevel(), Vec3.atCenterOf(engine.getBlockPos()));
    }
}
