package com.alvizo.vortexengine.mist;

import com.alvizo.highseas.compat.iris.IrisCompat;
import com.alvizo.vortexengine.VortexConfig;
import com.alvizo.vortexengine.VortexEngine;
import com.alvizo.vortexengine.light.LightField;
import com.alvizo.vortexengine.light.VortexLights;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

public class MistField {

    /**
     * Shared by every volume added; emptied when there is no world or the client level unloads.
     */
    private static final List<MistVolume> VOLUMES = new ArrayList<>();
    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * Whether the mist runs at all : the engine and the mist are enabled and no shader pack is
     * active.
     */
    public static boolean usable() {
        return VortexEngine.enabled() && VortexConfig.MIST.get() && !IrisCompat.isShaderPackActive();
    }

    /**
     * Whether the mist uses the voxel style, which also needs the lights and a ready light field.
     */
    public static boolean voxel() {
        return usable()
                && VortexConfig.MIST_STYLE.get() == VortexConfig.MistStyle.VOXEL
                && VortexLights.usable()
                && LightField.ready();
    }

    /**
     * Adds a mist volume at {@code center} with the given radius, density and tint.
     * It wants at least 12 puffs, growing with the density and the radius squared, capped by what
     * is left of the {@code MAX_PUFFS} budget. Returns the number of puffs added, 0 if none.
     */
    public static int add(ClientLevel level, Vec3 center, float radius, float density, float red, float green, float blue) {
        int budget = VortexConfig.MAX_PUFFS.get() - puffCount();
        // Density 0.5 and radius 6 give round(36) = 36 puffs; radius 2 gives 4, raised to 12.
        int wanted = Math.max(12, Math.round(density * radius * radius * 2));
        // The budget can be below 12, or negative if MAX_PUFFS was lowered below the current
        // count, so fewer puffs than wanted, or none, may be added.
        int count = Math.min(wanted, budget);
        if (count <= 0) return 0;

        VOLUMES.add(new MistVolume(level, RANDOM, center.x, center.y, center.z, radius, density, red, green, blue, count));
        return count;
    }

    /** Drops every mist volume. Returns how many there were. */
    public static int clear() {
        int count = VOLUMES.size();
        VOLUMES.clear();

        return count;
    }

    /**
     * At the post client tick : moves every mist volume among the living, non-spectator entities
     * around it and updates its light, unless the game is paused, the mist is off or it uses the
     * voxel style.
     */
    public static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        var level = mc.level;

        // no world : the mist has no reason to remain
        if (level == null) {
            VOLUMES.clear();
            return;
        }
        // In the voxel style these volumes are not moved or lit here.
        if (VOLUMES.isEmpty() || mc.isPaused() || !usable() || voxel()) return;

        for (MistVolume volume : VOLUMES) {
            // The box reaches 32 blocks below the centre and 16 above, and radius blocks sideways.
            var around = new AABB(
                    volume.x - volume.radius, volume.y - 32, volume.z - volume.radius,
                    volume.x + volume.radius,        volume.y + 16, volume.z + volume.radius
            );
            // A null entity excludes nobody from the search.
            List<Entity> movers = level.getEntities((Entity) null, around, entity -> entity.isAlive() && !entity.isSpectator());
            volume.tick(level, RANDOM, movers);
            volume.light(level);
        }
    }

    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) VOLUMES.clear();
    }

    /**
     * The live list: adds and clears show through it.
     */
    public static List<MistVolume> volumes() {
        return VOLUMES;
    }

    /**
     * Recounted on every add, as the sum of every volume's puffs.
     */
    private static int puffCount() {
        int count = 0;
        for (MistVolume volume : VOLUMES) count += volume.puffs.size();

        return count;
    }
}
