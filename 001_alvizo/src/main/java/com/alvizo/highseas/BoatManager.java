package com.alvizo.highseas;

import com.alvizo.highseas.block.BoatSailBlock;
import com.alvizo.highseas.sail.DecayingSail;
import com.alvizo.highseas.sail.SailGroup;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * The boats of each side (client and server): the sail groups of each boat sub-level, and the sails
 * that were taken down and are decaying. Boats are Sable sub-levels, so it runs only with Sable.
 */
public class BoatManager {

    /// Ticks a decaying sail takes to fold away.
    public static final int DECAY_TICKS = 40;

    /**
     * Separate state per side, so a client and server in one process never share maps.
     */
    private static final Side CLIENT = new Side();
    private static final Side SERVER = new Side();

    /// One side's boats, by sub-level id.
    public static final class Side {
        public final Map<UUID, List<SailGroup>> sails = new ConcurrentHashMap<>();
        public final Map<UUID, List<DecayingSail>> decaying = new ConcurrentHashMap<>();

        /// Takes a sail down: it leaves the boat's sails and decays from gameTime on.
        public void decay(UUID subLevel, SailGroup sail, long gameTime) {
            // The sail is queued for decay even when the boat has no live sail list.
            List<SailGroup> groups = sails.get(subLevel);
            if (groups != null) groups.remove(sail);
            // Copy-on-write lists can be iterated while tick removes finished sails.
            decaying.computeIfAbsent(subLevel, k -> new CopyOnWriteArrayList<>()).add(new DecayingSail(sail, gameTime));
        }
    }

    public static Side side(boolean clientSide) {
        return clientSide ? CLIENT : SERVER;
    }

    public static boolean isEnabled() {
        return ModList.get().isLoaded("sable");
    }

    /// Keeps each boat's sail surfaces as its sail groups (a group keeps its start tick while it stays as it
    /// is; one that went away decays).
    /// Drops the decaying sails whose decay has run its course.
    public static void tick(Level level, boolean clientSide) {
        long now = level.getGameTime();
        Side side = side(clientSide);
        for (SubLevel boat : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            List<SailGroup> old = side.sails.getOrDefault(boat.getUniqueId(), List.of());
            List<SailGroup> groups = new CopyOnWriteArrayList<>();
            for (SailGroup found : surfaces(level, boat, now)) {
                // A found group matching an old one, compared with its start set to now, keeps the
                // old object and so its original start tick.
                groups.add(old.stream().filter(sail -> sail.startingAt(now).equals(found)).findFirst().orElse(found));
            }
            side.sails.put(boat.getUniqueId(), groups);
            // The kept old objects are in groups, so only vanished sails start decaying, from now.
            old.stream().filter(sail -> !groups.contains(sail)).forEach(sail -> side.decay(boat.getUniqueId(), sail, now));
        }
        Map<UUID, List<DecayingSail>> decaying = side.decaying;
        // A sail taken down this tick has age 0 and stays for DECAY_TICKS ticks.
        decaying.values().forEach(sails -> sails.removeIf(sail -> now - sail.startTick() >= DECAY_TICKS));
        // Empty lists are dropped so boats without decaying sails leave no entry.
        decaying.values().removeIf(List::isEmpty);
    }

    /// The sail surfaces of a boat: its face-connected sail blocks that lie in one plane, ordered by their lowest corner.
    private static List<SailGroup> surfaces(Level level, SubLevel boat, long now) {
        BoundingBox3ic box = boat.getPlot().getBoundingBox();
        if (box == null) return List.of();
        Set<BlockPos> left = new HashSet<>();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    // Every block in the plot box is read each tick, so the cost grows with the
                    // box volume.
                    if (level.getBlockState(new BlockPos(x, y, z)).getBlock() instanceof BoatSailBlock) left.add(new BlockPos(x, y, z));
                }
            }
        }
        List<SailGroup> groups = new ArrayList<>();
        // Flood fill over face neighbours. Removing a block from left as it is queued puts it in
        // exactly one group.
        while (!left.isEmpty()) {
            BlockPos start = left.iterator().next();
            left.remove(start);
            List<BlockPos> blocks = new ArrayList<>();
            Deque<BlockPos> todo = new ArrayDeque<>(List.of(start));
            while (!todo.isEmpty()) {
                BlockPos pos = todo.pop();
                blocks.add(pos);
                for (Direction d : Direction.values()) {
                    if (left.remove(pos.relative(d))) todo.push(pos.relative(d));
                }
            }
            SailGroup group = surface(level, blocks, now);
            // Blocks not in one plane form no sail.
            if (group != null) groups.add(group);
        }
        groups.sort(Comparator.comparing(SailGroup::min));
        return groups;
    }

    /// The sail of one plane of blocks, or null when they are not in one plane. Its axis is the one it is one block
    /// thick along (a horizontal one first), its support the side along the axis with more blocks against it; a
    /// right triangle (one corner of its box missing) is cut diagonally, measured from its right angle.
    private static SailGroup surface(Level level, List<BlockPos> blocks, long now) {
        int[] lo = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        int[] hi = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        long[] sum = new long[3];
        for (BlockPos pos : blocks) {
            for (Direction.Axis a : Direction.Axis.values()) {
                lo[a.ordinal()] = Math.min(lo[a.ordinal()], pos.get(a));
                hi[a.ordinal()] = Math.max(hi[a.ordinal()], pos.get(a));
                sum[a.ordinal()] += pos.get(a);
            }
        }
        // X, then Z, then Y are tried. A single block is flat on every axis and so gets X.
        Direction.Axis axis = Stream.of(Direction.Axis.X, Direction.Axis.Z, Direction.Axis.Y)
                .filter(a -> lo[a.ordinal()] == hi[a.ordinal()]).findFirst().orElse(null);
        if (axis == null) return null;

        Direction plus = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        int support = 0;
        for (BlockPos pos : blocks) {
            // +1 for a non-air block on the positive side, -1 on the negative side. A tie counts
            // as positive.
            support += (level.getBlockState(pos.relative(plus)).isAir() ? 0 : 1) - (level.getBlockState(pos.relative(plus.getOpposite())).isAir() ? 0 : 1);
        }

        // h and v are the two in-plane axes; for a Y-axis sail they are X and Z.
        Direction.Axis h = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        Direction.Axis v = axis == Direction.Axis.Y ? Direction.Axis.Z : Direction.Axis.Y;
        List<int[]> missing = new ArrayList<>();
        for (int ch : new int[] {lo[h.ordinal()], hi[h.ordinal()]}) {
            for (int cv : new int[] {lo[v.ordinal()], hi[v.ordinal()]}) {
                if (blocks.stream().noneMatch(pos -> pos.get(h) == ch && pos.get(v) == cv)) missing.add(new int[] {ch, cv});
            }
        }
        int cutH = 0;
        int cutV = 0;
        double reach = 0;
        // Exactly one missing corner makes a triangle, with cutH and cutV pointing toward it (+1
        // toward hi). Other shapes keep cut 0 and reach 0.
        if (missing.size() == 1) {
            cutH = missing.get(0)[0] == hi[h.ordinal()] ? 1 : -1;
            cutV = missing.get(0)[1] == hi[v.ordinal()] ? 1 : -1;
            int rightH = cutH > 0 ? lo[h.ordinal()] : hi[h.ordinal()];
            int rightV = cutV > 0 ? lo[v.ordinal()] : hi[v.ordinal()];
            // Example: blocks within taxicab distance 2 of the right angle give reach 1 + 2 = 3.
            reach = 1 + blocks.stream().mapToInt(pos -> Math.abs(pos.get(h) - rightH) + Math.abs(pos.get(v) - rightV)).max().orElse(0);
        }
        int n = blocks.size();
        // The mean block position plus 0.5 is the centre of the sail's blocks. Long sums keep
        // large plot coordinates from overflowing.
        return new SailGroup(axis, new Vec3(sum[0] / (double) n + 0.5, sum[1] / (double) n + 0.5, sum[2] / (double) n + 0.5), n,
                new BlockPos(lo[0], lo[1], lo[2]), new BlockPos(hi[0], hi[1], hi[2]), support < 0 ? -1 : 1, cutH, cutV, reach, now);
    }

    public static void clearSide(boolean clientSide) {
        side(clientSide).sails.clear();
        side(clientSide).decaying.clear();
    }
}
