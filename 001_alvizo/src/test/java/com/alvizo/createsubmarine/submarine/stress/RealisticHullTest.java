/*
 * Tests the REALISTIC pressure model's hull analysis. One test builds a submerged hollow iron cube
 * and waits for the analyzer to publish a crush depth for each outer block. The other calls the
 * solver directly on one or two blocks, built by a helper, to show that a block behind the wet one
 * raises the depth and that under a tilt the lower block fails first. The pressure model is
 * restored to HYBRID after each test.
 */
package com.alvizo.createsubmarine.submarine.stress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvizo.createsubmarine.Sea;
import com.alvizo.createsubmarine.submarine.config.SubmarineConfig;

import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.joml.Matrix4d;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RealisticHullTest {

    @AfterEach
    void reset() {
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.HYBRID);
    }

    @Test
    void aSubmergedHullGetsACrushDepthForEveryOuterBlock() throws InterruptedException {
        Sea.start();
        SubmarineConfig.PRESSURE_MODEL.set(SubmarineConfig.PressureModel.REALISTIC);
        BlockPos sea = Sea.area();
        Sea.water(sea, 12, 60, 12);
        SubLevel sub = Sea.hollowSub(new Vector3d(sea.getX() + 6, sea.getY() + 20, sea.getZ() + 6), 5, Blocks.IRON_BLOCK);
        Sea.game.tick(20);
        Long2FloatOpenHashMap depths = null;
        // The depths appear only once the analysis has run, so the test polls up to 200 times 10
        // ms apart, about two seconds, until they are there.
        for (int i = 0; i < 200 && depths == null; i++) {
            depths = RealisticHullAnalyzer.depths(sub.getUniqueId());
            Thread.sleep(10);
        }
        assertNotNull(depths);
        // Ninety-eight is the shell block count of a 5-wide hollow cube, 125 - 27, so every outer
        // block has a depth.
        assertEquals(98, depths.size());
        float corner = RealisticHullAnalyzer.depth(sub.getUniqueId(), Sea.corner(sub, 5));
        // A corner must get a finite, positive crush depth, below the UNBREAKABLE value.
        assertTrue(corner > 0 && corner < RealisticHull.UNBREAKABLE);
    }

    @Test
    void anInnerLayerStrengthensTheWallAndLowBlocksFailFirst() {
        RealisticHull.Material iron = RealisticHull.material(Blocks.IRON_BLOCK.defaultBlockState());
        // One block with its top face wet, alone and then backed by a block beneath.
        float alone = solve(new int[] {0}, iron, null)[0];
        // The second block sits at y -1, under the first, and has no wet face of its own.
        float backed = solve(new int[] {0, -1}, iron, null)[0];
        assertTrue(backed > alone, backed + " > " + alone);

        // Two blocks side by side, the hull tilted so the second sits 2 blocks lower: it fails sooner.
        Matrix4d tilt = new Matrix4d().rotateZ(-Math.atan2(2, 1));
        float[] tilted = solve(new int[] {0, 0}, iron, tilt);
        assertTrue(tilted[1] < tilted[0], tilted[1] + " < " + tilted[0]);
    }

    /** Blocks at x = index, y as given, z = 0; each wet on top. */
    private static float[] solve(int[] ys, RealisticHull.Material material, Matrix4d world) {
        int n = ys.length;
        int[] x = new int[n], y = ys.clone(), z = new int[n];
        RealisticHull.Material[] mats = new RealisticHull.Material[n];
        Long2IntOpenHashMap index = new Long2IntOpenHashMap();
        index.defaultReturnValue(-1);
        byte[] faces = new byte[6 * n];
        for (int i = 0; i < n; i++) {
            // Without a world matrix every block is at x 0, so the y values stack them in one
            // column; with one they sit side by side.
            x[i] = world == null ? 0 : i;
            mats[i] = material;
            index.put(BlockPos.asLong(x[i], y[i], z[i]), i);
            // Only blocks at y 0 get the wet-face mark, so a block beneath stays dry.
            if (y[i] == 0) faces[6 * i + 2] = 2;
        }
        // Without a world matrix NaN is passed where a tilted hull gets 100; only the depths of
        // the result are returned.
        return RealisticHull.solveHull(n, x, y, z, mats, index, faces, world == null ? Double.NaN : 100, world, 8, null).depths();
    }
}
