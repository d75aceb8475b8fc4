/*
 * Builds the console's diagnostic packet. It finds the sub-level that contains the console and
 * walks the tracker's hull blocks. Among those that SubmarinePressureSystem reports as exposed, it
 * keeps the one with the lowest crush depth. The packet reports that block with the cached depth,
 * the hull block count and the crack count.
 */
package com.alvizo.createsubmarine.submarine.system;

import com.alvizo.createsubmarine.submarine.block.entity.CommandSubBlockEntity;
import com.alvizo.createsubmarine.submarine.compartment.CompartmentTracker;
import com.alvizo.createsubmarine.submarine.network.HullDiagnosticPayload;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The console's hull report: depth, the weakest outer block's crush depth and the cracks. */
public class HullDiagnostic {

    public static CustomPacketPayload run(CommandSubBlockEntity be) {
        Level level = be.getLevel();
        BlockPos console = be.getBlockPos();
        SubLevel sub = Sable.HELPER.getContaining(level, Vec3.atCenterOf(console));
        // When the console is in no sub-level, the packet carries a crush depth of -1 and names
        // the console as the weakest block; the client shows this as no hull.
        if (sub == null) return new HullDiagnosticPayload(console, 0, -1, console, 0, 0);
        UUID id = sub.getUniqueId();
        Set<BlockPos> solid = CompartmentTracker.solidBlocks(id);
        // Starting at infinity makes the first exposed block the weakest. If no block is exposed,
        // the value stays infinite, is sent as -1, and the weakest block stays the console.
        double weakestDepth = Double.POSITIVE_INFINITY;
        BlockPos weakest = console;
        for (BlockPos pos : solid) {
            if (!SubmarinePressureSystem.exposed(id, solid, pos)) continue;
            double limit = SubmarinePressureSystem.crushDepth(id, pos, level.getBlockState(pos));
            // Strict less-than keeps the first block met on a tie, so the set's iteration order
            // decides which block is reported.
            if (limit < weakestDepth) {
                weakestDepth = limit;
                weakest = pos;
            }
        }
        Map<BlockPos, Integer> cracks = SubmarinePressureSystem.cracks().getOrDefault(id, Map.of());
        return new HullDiagnosticPayload(console, SubmarinePressureSystem.getCachedDepth(id),
                Double.isFinite(weakestDepth) ? (int) Math.floor(weakestDepth) : -1, weakest, solid.size(), cracks.size());
    }
}
