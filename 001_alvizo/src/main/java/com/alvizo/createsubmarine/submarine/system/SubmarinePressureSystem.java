package com.alvizo.createsubmarine.submarine.system;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.compartment.CompartmentTracker;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;
import com.alvizo.createsubmarine.submarine.stress.MaterialProperties;
import com.alvizo.createsubmarine.submarine.stress.RealisticHullAnalyzer;
import com.alvizo.createsubmarine.submarine.util.SubLevelRegistry;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Water pressure on submarines. Once a second each ship's depth is measured at its pose, and every hull
 * block facing the sea is checked against its crush depth; a block past it cracks, one level per
 * {@link #CRACK_STEP} blocks of overshoot, up to 4. A crack that widens damages the lights and sparks.
 */
public class SubmarinePressureSystem {

    /** The liquid above a point: the Y of its top block ({@link Integer#MIN_VALUE} when not in liquid) and its density. */
    public record LiquidColumn(int surfaceY, double density) {}

    /**
     * Runs every 20 server ticks.
     */
    private static final int INTERVAL = 20;
    private static final int CRACK_STEP = 8;
    /**
     * The walk up the column stops after 1024 liquid blocks.
     */
    private static final int MAX_COLUMN = 1024;
    private static final double LAVA_DENSITY = 3.1;

    private static final Map<UUID, Integer> DEPTHS = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<BlockPos, Integer>> CRACKS = new ConcurrentHashMap<>();

    /** Crack level per plot position, per ship. */
    public static Map<UUID, Map<BlockPos, Integer>> cracks() {
        return CRACKS;
    }

    /** The ship's depth below the surface at the last pressure check, 0 when not under liquid. */
    public static int getCachedDepth(UUID id) {
        return DEPTHS.getOrDefault(id, 0);
    }

    public static LiquidColumn measureColumn(Level level, Vector3d pos) {
        BlockPos.MutableBlockPos p = BlockPos.containing(pos.x, pos.y, pos.z).mutable();
        FluidState fluid = level.getFluidState(p);
        if (fluid.isEmpty()) return new LiquidColumn(Integer.MIN_VALUE, 1.0);
        double density = fluid.is(FluidTags.LAVA) ? LAVA_DENSITY : 1.0;
        int top = p.getY();
        // p moves up each test. top ends at the highest liquid block in the unbroken run above the
        // start. Density comes from the starting block only.
        for (int i = 0; i < MAX_COLUMN && !level.getFluidState(p.move(Direction.UP)).isEmpty(); i++) top = p.getY();
        return new LiquidColumn(top, density);
    }

    public static int measureSurfaceY(Level level, Vector3dc pos) {
        return measureColumn(level, new Vector3d(pos)).surfaceY();
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        if (event.getServer().getTickCount() % INTERVAL != 0) return;
        Map<UUID, SubLevelAccess> all = SubLevelRegistry.getAll();
        // Drops data of ships that are no longer registered.
        DEPTHS.keySet().retainAll(all.keySet());
        CRACKS.keySet().retainAll(all.keySet());
        for (Map.Entry<UUID, SubLevelAccess> entry : all.entrySet()) {
            UUID id = entry.getKey();
            SubLevelAccess sub = entry.getValue();
            CompartmentTracker.refresh(id);
            Level plot = SubLevelRegistry.getLevel(id);
            Level ocean = sub instanceof SubLevel subLevel ? subLevel.getLevel() : plot;
            // A skipped ship keeps its previous cached depth.
            if (!(ocean instanceof ServerLevel server) || plot == null) continue;
            Vector3dc at = sub.logicalPose().position();
            int surface = measureSurfaceY(ocean, at);
            // surface is a block Y, not the liquid's top face. For example, surface 62 and pose Y
            // 40.4 give 21.6, which rounds to 22.
            int depth = surface == Integer.MIN_VALUE ? 0 : (int) Math.round(surface - at.y());
            DEPTHS.put(id, depth);
            press(server, id, sub, plot, depth);
        }
    }

    private static void press(ServerLevel ocean, UUID id, SubLevelAccess sub, Level plot, int depth) {
        Set<BlockPos> solid = CompartmentTracker.solidBlocks(id);
        Map<BlockPos, Integer> cracks = CRACKS.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
        // Cracks on blocks that left the hull are dropped.
        cracks.keySet().retainAll(solid);
        Map<BlockPos, Integer> widened = new HashMap<>();
        for (BlockPos pos : solid) {
            if (!exposed(id, solid, pos)) continue;
            double limit = crushDepth(id, pos, plot.getBlockState(pos));
            if (depth <= limit) continue;
            // Level 1 as soon as the limit is passed, plus one per 8 blocks over, capped at 4. For
            // example, limit 100 and depth 117 give 1 + 17/8 = 3.125, so level 3.
            int level = (int) Math.min(4, 1 + (depth - limit) / CRACK_STEP);
            int before = cracks.getOrDefault(pos, 0);
            // Cracks only widen here; a shallower depth never lowers them.
            if (level > before) {
                cracks.put(pos, level);
                widened.put(pos, level - before);
            }
        }
        if (widened.isEmpty()) return;
        float severity = 0;
        for (Map.Entry<BlockPos, Integer> w : widened.entrySet()) {
            // Severity is the sum of levels gained this check.
            severity += w.getValue();
            // Effect intensity is level / 4, in (0, 1].
            HullStressFx.popAt(ocean, id, sub, plot, w.getKey(), cracks.get(w.getKey()) / 4.0F);
        }
        LightFailure.onHullDamage(ocean, id, plot, severity);
        CreateSubmarine.LOGGER.debug("Hull {} cracked at {} blocks deep: {}", id, depth, widened);
    }

    /** The depth this block gives way at, by the configured pressure model. */
    static double crushDepth(UUID id, BlockPos pos, BlockState state) {
        // Example: a yield of 2.5e8 gives a classic crush depth of 250 blocks.
        double classic = (MaterialProperties.brittle(state) ? MaterialProperties.tensile(state)
                : MaterialProperties.of(state)[1]) / 1.0e6;
        float realistic = RealisticHullAnalyzer.depth(id, pos);
        // A negative value means the analyzer has no depth yet, so every model falls back to
        // classic.
        if (realistic < 0) return classic;
        return switch (SubmarineConfig.PRESSURE_MODEL.get()) {
            case CLASSIC -> classic;
            case HYBRID -> Math.min(classic, realistic);
            case REALISTIC -> realistic;
        };
    }

    /** A hull block with a face neither on the hull nor inside the ship. */
    static boolean exposed(UUID id, Set<BlockPos> solid, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos next = pos.relative(dir);
            // Interior space of the ship does not make a face exposed.
            if (!solid.contains(next) && !CompartmentTracker.isWithinShip(id, next)) return true;
        }
        return false;
    }
}
