/*
 * Checks the abyss dimension's world generation. It covers the registered ceiling block and
 * density function types, and checks that the terrain density built from the abyss noise settings
 * writes back to the same JSON. It also checks the surface height across three tiers, the block
 * layout from the ceiling shell down to the floor, and how the fluid picker chooses water or lava.
 * The live abyss level supplies the real router, while fluidAt builds a separate generator from
 * hand-made settings to probe the picker.
 */
package com.alvizo.theabyss.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

import standin.Game;

class AbyssWorldgenTest {
    static final ResourceKey<Level> ABYSS =
        ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("create_abyss", "abyss"));

    private static ServerLevel abyss() {
        return Game.start().server.getLevel(ABYSS);
    }

    private static BlockState at(Level level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    @Test
    void registersTheCeilingAndTheDensityFunctionsWhoseCodecsRoundTrip() {
        Game.start();
        assertTrue(ModList.get().isLoaded("create_abyss"));
        assertSame(AbyssWorldgen.CEILING.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create_abyss:abyss_ceiling")));
        assertSame(AbyssSurface.CODEC, BuiltInRegistries.DENSITY_FUNCTION_TYPE.get(ResourceLocation.parse("create_abyss:surface")));
        assertSame(AbyssTerrain.CODEC, BuiltInRegistries.DENSITY_FUNCTION_TYPE.get(ResourceLocation.parse("create_abyss:terrain")));

        JsonElement json = RegistryFileCodec.load("data/create_abyss/worldgen/noise_settings/abyss.json")
            .getAsJsonObject().getAsJsonObject("noise_router").get("final_density");
        AbyssTerrain terrain = assertInstanceOf(AbyssTerrain.class, abyss().getChunkSource().randomState().router().finalDensity());
        assertInstanceOf(AbyssSurface.class, terrain.surface());
        // Encoding the live density function with DIRECT_CODEC must give back exactly the
        // final_density JSON in the file, so decoding and encoding agree.
        assertEquals(json, DensityFunction.DIRECT_CODEC.write(terrain));
    }

    /** Along a long line: all three tiers, steep cliffs between them, relief within a tier. */
    @Test
    void surfaceStepsThroughThreeTiersWithCliffsAndRelief() {
        AbyssTerrain terrain = (AbyssTerrain) abyss().getChunkSource().randomState().router().finalDensity();
        AbyssSurface surface = (AbyssSurface) terrain.surface();
        int[] tierSeen = new int[3];
        double steepest = 0;
        double shallowLow = 0;
        // The start values lie above and below every shallow height (-175 ± 60), so the first
        // shallow sample sets both bounds.
        double shallowHigh = -1200;
        // Heights are sampled at y 0, z 0, one block apart for x 0 to 16383, so steepest is the
        // largest change between neighbouring columns.
        double previous = surface.compute(new DensityFunction.SinglePointContext(0, 0, 0));
        for (int x = 1; x < 16384; x++) {
            double h = surface.compute(new DensityFunction.SinglePointContext(x, 0, 0));
            // Scaled by 1.6, the tiers noise picks the band: at least 1 is shallow, at most -1 is
            // deep, and a size under 0.1 is the middle tier. Values between these are transitions
            // and are only range-checked. For example, noise 0.7 gives 1.12, a shallow column
            // expected within 60 of -175.
            double tiers = 1.6 * surface.tiers().getValue(x, 0, 0);
            assertTrue(h >= surface.minValue() && h <= surface.maxValue(), "height " + h);
            if (tiers >= 1) {
                assertEquals(-175, h, 60, "shallow tier at " + x);
                tierSeen[0]++;
                shallowLow = Math.min(shallowLow, h);
                shallowHigh = Math.max(shallowHigh, h);
            } else if (tiers <= -1) {
                assertEquals(-950, h, 200, "deep tier at " + x);
                tierSeen[2]++;
            } else if (Math.abs(tiers) < 0.1) {
                assertEquals(-475, h, 170, "middle tier at " + x);
                tierSeen[1]++;
            }
            steepest = Math.max(steepest, Math.abs(h - previous));
            previous = h;
        }
        assertTrue(tierSeen[0] > 0 && tierSeen[1] > 0 && tierSeen[2] > 0, List.of(tierSeen[0], tierSeen[1], tierSeen[2]).toString());
        assertTrue(steepest > 40, "no cliff: steepest step " + steepest);
        assertTrue(shallowHigh - shallowLow > 30, "no relief in the shallow tier");
    }

    @Test
    void terrainIsWaterAboveMinus100WithAShellFromMinus8UnderTheCeilingAndAFloorNearTheBottom() {
        ServerLevel abyss = abyss();
        AbyssSurface surface = (AbyssSurface) ((AbyssTerrain) abyss.getChunkSource().randomState().router().finalDensity()).surface();
        BlockState stone = Blocks.STONE.defaultBlockState();
        // The check covers eight columns along z 0, from x 0 to 3584 in steps of 512.
        for (int x = 0; x < 4096; x += 512) {
            // Going down, it expects stone from -8 to -2, the ceiling block at -1, water from -99
            // to -9 and stone from -1200 to -1194.
            for (int y = -8; y < -1; y++) {
                assertSame(stone, at(abyss, x, y, 0), "shell at y " + y);
            }
            assertSame(AbyssWorldgen.CEILING.get(), at(abyss, x, -1, 0).getBlock());
            for (int y = -99; y < -8; y++) {
                assertSame(Blocks.WATER, at(abyss, x, y, 0).getBlock(), "open water at y " + y);
            }
            for (int y = -1200; y < -1193; y++) {
                assertSame(stone, at(abyss, x, y, 0), "floor at y " + y);
            }
            // The (int) cast truncates toward zero, so a height of -175.6 becomes -175.
            int ground = (int) surface.compute(new DensityFunction.SinglePointContext(x, 0, 0));
            // Forty blocks under the computed height must be stone, while forty above it must be
            // water, checked only when that point lies under -100.
            assertSame(stone, at(abyss, x, ground - 40, 0), "under the surface at x " + x);
            if (ground + 40 < -100) {
                assertSame(Blocks.WATER, at(abyss, x, ground + 40, 0).getBlock(), "over the surface at x " + x);
            }
        }
    }

    @Test
    void fluidPickerFillsOnlyTheAbyssSettingsWithTheDefaultFluid() {
        ServerLevel abyss = abyss();
        // Every block from -1200 to -2 in column (300, 300) must be stone or water, so lava or air
        // anywhere fails.
        for (int y = -1200; y < -1; y++) {
            BlockState state = at(abyss, 300, y, 300);
            assertTrue(state.is(Blocks.STONE) || state.is(Blocks.WATER), "y " + y + ": " + state);
        }

        // Open everywhere: a constant negative density.
        DensityFunction.NoiseHolder flat = new DensityFunction.NoiseHolder(Holder.direct(new NormalNoise.NoiseParameters(0, List.of(1.0))), null);
        NoiseRouter open = new NoiseRouter(new AbyssSurface(flat, flat));
        // With the same open router, only the abyss values (bottom -1200, height 1200, sea level
        // 0) give water at -1100. A 384-high world with sea level 63 gives lava at -60 and water
        // at 0. Moving the sea level to 10 or the bounds to -1184 turns -1100 into lava.
        assertSame(Blocks.WATER, fluidAt(new NoiseSettings(-1200, 1200), 0, open, -1100));
        assertSame(Blocks.LAVA, fluidAt(new NoiseSettings(-64, 384), 63, open, -60));
        assertSame(Blocks.WATER, fluidAt(new NoiseSettings(-64, 384), 63, open, 0));
        assertSame(Blocks.LAVA, fluidAt(new NoiseSettings(-1200, 1200), 10, open, -1100));
        assertSame(Blocks.LAVA, fluidAt(new NoiseSettings(-1184, 1184), 0, open, -1100));
    }

    /**
     * Builds settings with stone as the default block, water as the default fluid and no surface
     * rules, then asks a chunk generator over them for the base column at x 0, z 0 with seed 0,
     * and returns the block at y.
     */
    private static Object fluidAt(NoiseSettings noise, int seaLevel, NoiseRouter router, int y) {
        NoiseGeneratorSettings settings = new NoiseGeneratorSettings(noise, Blocks.STONE.defaultBlockState(),
            Blocks.WATER.defaultBlockState(), router, new SurfaceRules.SequenceRuleSource(List.of()), seaLevel);
        NoiseColumn column = new NoiseBasedChunkGenerator(Holder.direct(settings)).getBaseColumn(0, 0, RandomState.create(settings, 0));
        return column.getBlock(new BlockPos(0, y, 0)).getBlock();
    }
}
