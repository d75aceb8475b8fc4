/*
 * Builds a fresh map from sub-level id to sub-level on every call by walking each server level's
 * Sable container. getLevel and getBounds each rebuild that map and look the id up. Both return
 * null when no server is running, when the id is unknown, or, for getBounds, when the plot has no
 * box.
 */
package com.alvizo.createsubmarine.submarine.util;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** The server's sub-levels by id, read from Sable's containers of every level. */
public class SubLevelRegistry {

    /** A sub-level's block bounds in plot coordinates, inclusive. */
    public record PlotBounds(int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {}

    public static Map<UUID, SubLevelAccess> getAll() {
        Map<UUID, SubLevelAccess> all = new LinkedHashMap<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server the map stays empty, so every lookup through it returns null.
        if (server == null) return all;
        for (ServerLevel level : server.getAllLevels()) {
            for (SubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
                // put overwrites, so if the same id appeared in two levels, the level walked later
                // wins.
                all.put(sub.getUniqueId(), sub);
            }
        }
        return all;
    }

    /** The level holding the sub-level's plot. */
    public static Level getLevel(UUID id) {
        // The instanceof pattern returns null both for an absent id and for an entry that is not a
        // SubLevel.
        return getAll().get(id) instanceof SubLevel sub ? sub.getLevel() : null;
    }

    public static PlotBounds getBounds(UUID id) {
        if (!(getAll().get(id) instanceof SubLevel sub)) return null;
        BoundingBox3ic box = sub.getPlot().getBoundingBox();
        // A plot with no bounding box gives null, like an unknown id; CompartmentTracker.refresh
        // then drops that ship's stored structure.
        if (box == null) return null;
        return new PlotBounds(box.minX(), box.maxX(), box.minY(), box.maxY(), box.minZ(), box.maxZ());
    }
}
