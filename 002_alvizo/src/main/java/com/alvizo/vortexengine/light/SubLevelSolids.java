package com.alvizo.vortexengine.light;

import com.alvizo.createsubmarine.submarine.compartment.CompartmentTracker;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * The shadow volume's contents for the blocks of sub-levels (ships), which the static sections
 * do not hold: each ship's solid and filtering blocks, stamped into the volume at its current
 * pose.
 */
public class SubLevelSolids {

    /** One ship's cells, with the pose captured for this build. */
    record Hull(Pose3d pose, long[] cells, int[] filters) {}

    /**
     * The hulls overlapping a volume, with a signature that changes when their cells or their
     * quantized poses do.
     */
    record Snapshot(List<Hull> hulls, long signature) {}

    /** A ship's block positions as packed longs, with a filter colour per block; zero means opaque. */
    private record Cells(long[] cells, int[] filters) {}

    private record Cached(Set<BlockPos> source, Cells cells) {}

    /** Per ship, rebuilt only when the compartment tracker hands out a different set instance. */
    private static final Map<UUID, Cached> CELLS = new HashMap<>();

    /**
     * Every ship whose bounding box overlaps the volume. The box test is conservative, since
     * the blocks sit inside it.
     */
    static Snapshot snapshot(ClientLevel level, int originX, int originY, int originZ, int size) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return new Snapshot(List.of(), 0);

        List<Hull> hulls = new ArrayList<>();
        long signature = 1;
        for (SubLevel entry : container.getAllSubLevels()) {
            if (!(entry instanceof ClientSubLevel subLevel) || subLevel.isRemoved()) continue;
            BoundingBox3dc box = subLevel.boundingBox();
            if (box == null) continue;
            if (box.maxX() < originX || box.maxY() < originY || box.maxZ() < originZ) continue;
            if (box.minX() > originX + size || box.minY() > originY + size || box.minZ() > originZ + size) continue;

            Cells cells = cells(level, subLevel.getUniqueId());
            if (cells.cells().length == 0) continue;

            Pose3dc pose = subLevel.logicalPose();
            hulls.add(new Hull(new Pose3d(pose), cells.cells(), cells.filters()));

            // Any difference is treated as a change; a collision only means a missed rebuild.
            signature = signature * 31 + System.identityHashCode(cells);
            signature = signature * 31 + quantize(pose);
        }
        return new Snapshot(hulls, signature);
    }

    /**
     * Stamps each hull's blocks into a volume's cells at their transformed centres: opaque
     * blocks are blocked, filtering blocks tinted. Blocks outside the volume are skipped.
     */
    static void stamp(byte[] cells, List<Hull> hulls, int originX, int originY, int originZ, int size) {
        Vector3d point = new Vector3d();
        for (Hull hull : hulls) {
            long[] blocks = hull.cells();
            for (int i = 0; i < blocks.length; i++) {
                int x = BlockPos.getX(blocks[i]);
                int y = BlockPos.getY(blocks[i]);
                int z = BlockPos.getZ(blocks[i]);
                int packed = hull.filters()[i];

                hull.pose().transformPosition(point.set(x + 0.5, y + 0.5, z + 0.5));
                int cx = Mth.floor(point.x) - originX;
                int cy = Mth.floor(point.y) - originY;
                int cz = Mth.floor(point.z) - originZ;
                if (cx < 0 || cy < 0 || cz < 0 || cx >= size || cy >= size || cz >= size) continue;

                int p = (cx + cy * size + cz * size * size) * 4;
                if (packed == 0) {
                    ShadowGrid.block(cells, p);
                } else {
                    ShadowGrid.filter(cells, p, packed);
                }
            }
        }
    }

    /** Forgets every cached ship. */
    static void clear() {
        CELLS.clear();
    }

    /**
     * A ship's filtering and occluding blocks, re-extracted only when its compartment set is a
     * different instance. Non-occluding blocks other than tinted glass, and blocks that emit
     * light, are left out.
     */
    private static Cells cells(ClientLevel level, UUID id) {
        Set<BlockPos> solid = CompartmentTracker.solidBlocks(id);
        Cached known = CELLS.get(id);
        if (known != null && known.source() == solid) {
            return known.cells();
        }

        LongArrayList cells = new LongArrayList(solid.size());
        IntArrayList filters = new IntArrayList();
        for (BlockPos position : solid) {
            BlockState state = level.getBlockState(position);
            int packed = LightIndex.filter(state);
            if (packed != 0) {
                cells.add(position.asLong());
                filters.add(packed);
                continue;
            }
            if (!state.canOcclude() && !state.is(Blocks.TINTED_GLASS)) continue;
            if (state.getLightEmission() != 0) continue;
            cells.add(position.asLong());
            filters.add(0);
        }
        Cells found = new Cells(cells.toLongArray(), filters.toIntArray());
        CELLS.put(id, new Cached(solid, found));
        return found;
    }

    /**
     * Hashes a pose at half-block position steps and hundredth quaternion steps, so small
     * motion does not change the signature.
     */
    private static long quantize(Pose3dc pose) {
        Vector3dc position = pose.position();
        Quaterniondc rotation = pose.orientation();
        long key = Math.round(position.x() * 2);
        key = key * 31 + Math.round(position.y() * 2);
        key = key * 31 + Math.round(position.z() * 2);
        key = key * 31 + Math.round(rotation.x() * 100);
        key = key * 31 + Math.round(rotation.y() * 100);
        key = key * 31 + Math.round(rotation.z() * 100);
        return key * 31 + Math.round(rotation.w() * 100);
    }
}
