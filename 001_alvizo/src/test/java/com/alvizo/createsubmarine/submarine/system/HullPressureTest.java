/*
 * Sinks a glass-hulled sub-level with a glowstone lamp inside under the classic pressure model,
 * runs the game for set numbers of ticks and checks what the pressure system did: the cached
 * depth, the crack map, spray and spark particles, and the lamp going dark on both server and
 * client. The sub and lamp fields are rebuilt before each test. The pressure model is a shared
 * config value, so it is set to CLASSIC first and put back to HYBRID after every test.
 */
package com.alvizo.createsubmarine.submarine.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.simibubi.create.content.fluids.particle.FluidParticleData;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HullPressureTest {

    private SubLevel sub;
    private BlockPos lamp;

    /** A glass hull (40 blocks deep by its material) with a lamp inside, 56 blocks under the surface. */
    @BeforeEach
    void sink() {
        Sea.start();
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.CLASSIC);
        BlockPos sea = Sea.area();
        Sea.water(sea, 12, 80, 12);
        // The water column is 80 deep, so an offset of 80 - 56 from its base puts the hull 56
        // blocks below the surface.
        sub = Sea.hollowSub(new Vector3d(sea.getX() + 6, sea.getY() + 80 - 56, sea.getZ() + 6), 5, Blocks.GLASS);
        lamp = Sea.corner(sub, 5).offset(2, 1, 2);
        // Flag 3 notifies neighbours and sends the change to clients, so the client level sees the
        // lamp too.
        sub.getLevel().setBlock(lamp, Blocks.GLOWSTONE.defaultBlockState(), 3);
    }

    @AfterEach
    void reset() {
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.HYBRID);
    }

    @Test
    void crackedHullSpraysWaterInwardAndSparks() {
        ServerLevel ocean = Sea.game.server.overworld();
        Sea.game.tick(40);
        assertEquals(55, SubmarinePressureSystem.getCachedDepth(sub.getUniqueId()));
        Map<BlockPos, Integer> cracks = SubmarinePressureSystem.cracks().get(sub.getUniqueId());
        // A 5-block hollow cube has 125 - 27 = 98 shell blocks, so every hull block has cracked.
        assertEquals(98, cracks.size());
        assertTrue(cracks.values().stream().allMatch(level -> level == 2));
        // Cleared so that the next ten ticks are checked only for spray shown after the cracks
        // formed.
        ocean.shownParticles.clear();
        Sea.game.tick(10);
        assertTrue(ocean.shownParticles.stream().anyMatch(p -> p instanceof FluidParticleData));
    }

    @Test
    void lightsFailOnBothSidesAfterTheirFlicker() {
        ServerLevel ocean = Sea.game.server.overworld();
        Sea.game.tick(40);
        assertTrue(ocean.shownParticles.contains(ParticleTypes.ELECTRIC_SPARK));
        assertTrue(LightFailure.clientFailures(Minecraft.getInstance().level).containsKey(lamp.asLong()));
        // The 220 further ticks outlast the flicker, after which both light engines report no
        // light at the lamp.
        Sea.game.tick(220);
        assertEquals(0, ocean.getLightEngine().getBlockLight(lamp));
        assertEquals(0, Minecraft.getInstance().level.getLightEngine().getBlockLight(lamp));
        // A lamp that did not fail still shines.
        BlockPos other = lamp.offset(0, 1, 0);
        ocean.setBlock(other, Blocks.GLOWSTONE.defaultBlockState(), 3);
        ocean.getLightEngine().checkBlock(other);
        // A new lamp beside the failed one still lights to 15 and is not marked dark, so failure
        // stays with the failed lamp's own position.
        assertEquals(15, ocean.getLightEngine().getBlockLight(other));
        assertFalse(LightFailure.isDark(ocean, other.asLong()));
    }
}
