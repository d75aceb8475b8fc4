/*
 * Each server tick this walks every plot's crack map from the pressure system, finds the face of
 * each cracked block that opens into the ship's interior, and sends particles in the level that
 * holds the plot. Water jets fire on even server ticks, with particle count and speed taken from
 * the crack level. Spark bursts are rolled every tick, with a chance that also rises with the
 * level. Positions and directions are worked out in plot coordinates and mapped through the
 * sub-level's logical pose, so the effects follow the moving ship. popAt lets other code trigger
 * the same spark burst with its own severity.
 */
package com.alvizo.createsubmarine.submarine.system;

import com.alvizo.createsubmarine.submarine.compartment.CompartmentDetector;
import com.alvizo.createsubmarine.submarine.compartment.CompartmentTracker;
import com.alvizo.createsubmarine.submarine.util.SubLevelRegistry;
import com.simibubi.create.AllParticleTypes;
import com.simibubi.create.content.fluids.particle.FluidParticleData;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Vector3d;

/**
 * Draws the hull's stress: water jets spraying inward from cracked blocks and
 * occasional electric sparks, both scaled by the crack's severity level.
 */
public class HullStressFx {

    /** Jet particle speed per crack level. */
    private static final float[] JET_SPEED = {0.00f, 0.18f, 0.32f, 0.50f, 0.75f};
    /** Jet particles per spray per crack level. */
    private static final int[] JET_COUNT = {0, 1, 2, 4, 7};

    /** Per-tick chance that a crack pops a burst of sparks, per crack level. */
    private static final float[] POP_CHANCE = {0.0f, 0.004f, 0.010f, 0.025f, 0.080f};

    /** Direction jitter of jet particles. */
    private static final double SPREAD = 0.18;

    /**
     * Built lazily on the first jet and then reused for every later jet; it carries a 1000-unit
     * water stack as the particle's fluid.
     */
    private static FluidParticleData waterJet;

    public static void onServerTick(ServerTickEvent.Post event) {
        // Crack levels are keyed by plot, then by block; when there are none, the tick returns
        // before any registry lookup.
        Map<UUID, Map<BlockPos, Integer>> all = SubmarinePressureSystem.cracks();
        if (all.isEmpty()) return;
        // Jets spray every other tick.
        boolean spray = event.getServer().getTickCount() % 2 == 0;
        for (Map.Entry<UUID, Map<BlockPos, Integer>> entry : all.entrySet()) {
            UUID id = entry.getKey();
            SubLevelAccess sub = SubLevelRegistry.getAll().get(id);
            Level plot = SubLevelRegistry.getLevel(id);
            if (sub == null || !(plot instanceof ServerLevel)) continue;
            // Particles go to the level the sub-level lives in when the access is a SubLevel, and
            // otherwise to the plot level; sendParticles needs a ServerLevel either way.
            Level oceanLevel = sub instanceof SubLevel subLevel ? subLevel.getLevel() : plot;
            if (!(oceanLevel instanceof ServerLevel ocean)) continue;
            for (Map.Entry<BlockPos, Integer> crack : entry.getValue().entrySet()) {
                // Crack values above the top of the tables use the last entry. For example, a
                // value of 6 becomes 4, which gives 7 jet particles at base speed 0.75.
                int level = Math.min(JET_SPEED.length - 1, crack.getValue());
                BlockPos pos = crack.getKey();
                Direction inward = inward(id, plot, pos);
                // A cracked block that is now air, or that has no face opening into the ship,
                // emits nothing.
                if (inward == null) continue;
                if (spray) {
                    jet(ocean, sub, pos, inward, level);
                }
                // This roll is independent of the spray tick. At level 4 the chance is 0.08, so a
                // burst pops about once every 12.5 ticks on average.
                if (ocean.random.nextFloat() < POP_CHANCE[level]) {
                    pop(ocean, sub, pos, inward, plot.getBlockState(pos), 1.0F);
                }
            }
        }
    }

    /** Burst of electric sparks on the inner face of the given block. */
    public static void popAt(ServerLevel level, UUID plotId, SubLevelAccess sub,
                             Level plot, BlockPos pos, float severity) {
        Direction inward = inward(plotId, plot, pos);
        if (inward == null) return;
        pop(level, sub, pos, inward, plot.getBlockState(pos), severity);
    }

    // ───── helpers ─────

    /** First face of a non-air block whose neighbour is air or permeable and
     *  inside the ship, or {@code null} if there is none. */
    private static Direction inward(UUID id, Level plot, BlockPos pos) {
        if (plot.getBlockState(pos).isAir()) return null;
        // The order of Direction.values() decides which face wins when several open inward, and
        // only the first match is used.
        for (Direction dir : Direction.values()) {
            BlockPos neighbor = pos.relative(dir);
            BlockState state = plot.getBlockState(neighbor);
            if ((state.isAir() || CompartmentDetector.isPermeable(state))
                && CompartmentTracker.isWithinShip(id, neighbor)) return dir;
        }
        return null;
    }

    /** World position just past the block's inward face, with random jitter
     *  across the face. */
    private static Vector3d face(
        SubLevelAccess sub, BlockPos pos, Direction inward, RandomSource random
    ) {
        // An offset of 0.52 from the centre puts the point just past the block's half-width of
        // 0.5, outside the solid block. The two axes across the face get ±0.3 of jitter, and the
        // normal axis gets none. For example, facing UP from y=10 gives y=11.02.
        var local = new Vector3d(
            pos.getX() + 0.5D + inward.getStepX() * 0.52D
                + (inward.getAxis() == Direction.Axis.X ? 0.0D : (random.nextDouble() - 0.5D) * 0.6D),
            pos.getY() + 0.5D + inward.getStepY() * 0.52D
                + (inward.getAxis() == Direction.Axis.Y ? 0.0D : (random.nextDouble() - 0.5D) * 0.6D),
            pos.getZ() + 0.5D + inward.getStepZ() * 0.52D
                + (inward.getAxis() == Direction.Axis.Z ? 0.0D : (random.nextDouble() - 0.5D) * 0.6D));
        return sub.logicalPose().transformPosition(local);
    }

    /** World-space direction along the inward face, randomly spread. */
    private static Vector3d heading(SubLevelAccess sub, Direction inward, RandomSource random, double spread) {
        // Each component gets jitter in ±spread before normalising. Only the orientation is
        // applied afterwards, because this is a direction and not a position.
        Vector3d dir = new Vector3d(
            inward.getStepX() + (random.nextDouble() - 0.5D) * 2.0D * spread,
            inward.getStepY() + (random.nextDouble() - 0.5D) * 2.0D * spread,
            inward.getStepZ() + (random.nextDouble() - 0.5D) * 2.0D * spread).normalize();
        return sub.logicalPose().orientation().transform(dir);
    }

    private static void jet(ServerLevel level, SubLevelAccess sub, BlockPos pos, Direction inward, int severity) {
        if (waterJet == null) {
            waterJet = new FluidParticleData(AllParticleTypes.FLUID_PARTICLE.get(),
                new FluidStack(Fluids.WATER, 1000));
        }
        RandomSource random = level.random;
        for (int i = 0; i < JET_COUNT[severity]; i++) {
            Vector3d at = face(sub, pos, inward, random);
            Vector3d dir = heading(sub, inward, random, SPREAD);
            double speed = JET_SPEED[severity] * (0.8D + random.nextDouble() * 0.4D);
            // With a count of 0, sendParticles spawns a single particle and uses dx, dy, dz as its
            // velocity direction, scaled by speed.
            level.sendParticles(waterJet, at.x, at.y, at.z, 0, dir.x, dir.y, dir.z, speed);
        }
    }

    private static void pop(ServerLevel level, SubLevelAccess sub, BlockPos pos, Direction inward,
                            BlockState state, float severity) {
        RandomSource random = level.random;
        // The whole burst shares one origin, while jets pick a new point for each particle.
        Vector3d world = face(sub, pos, inward, random);
        // The tick loop passes a severity of 1.0, which gives 8 sparks; popAt callers may pass
        // other values, and 0.5 gives 5.
        int count = 3 + (int) (severity * 5.0F);
        for (int i = 0; i < count; i++) {
            Vector3d dir = heading(sub, inward, random, 0.7D);
            double speed = 0.25D + random.nextDouble() * 0.35D;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                world.x, world.y, world.z, 0,
                dir.x, dir.y, dir.z, speed);
        }
    }
}
