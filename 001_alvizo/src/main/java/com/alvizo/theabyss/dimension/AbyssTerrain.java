package com.alvizo.theabyss.dimension;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Terrain density: density = (surface − y)/48 + detail, capped below the
 * terrain top, solid near the ceiling and forced solid near the world floor.
 */
public record AbyssTerrain(DensityFunction surface, NoiseHolder detail) implements DensityFunction {
    public static final MapCodec<AbyssTerrain> CODEC = RecordCodecBuilder.mapCodec(
        instance -> instance.group(
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("surface").forGetter(AbyssTerrain::surface),
            NoiseHolder.CODEC.fieldOf("detail").forGetter(AbyssTerrain::detail)
        ).apply(instance, AbyssTerrain::new)
    );
    private static final KeyDispatchDataCodec<AbyssTerrain> DISPATCH =
        KeyDispatchDataCodec.of(CODEC);

    /** Vertical span (blocks) over which the surface height fades from solid to water. */
    private static final double SLOPE = 48.0;
    /** How much 3D detail noise perturbs the surface. */
    private static final double DETAIL = 0.35;

    @Override
    public double compute(FunctionContext c) {
        // Every density sample is computed in full even when the ceiling shell returns early.
        int y = c.blockY();
        // (surface − y): positive under the surface, negative in open water.
        double ground = (surface.compute(c) - y) / SLOPE;
        // Scaling y by 0.6 stretches the detail noise vertically.
        double dens = ground + detail.getValue(c.blockX(), y * 0.6, c.blockZ()) * DETAIL;
        // No terrain above the terrain top.
        dens = Math.min(dens, (AbyssLayout.TERRAIN_TOP - y) / 8.0);
        // Solid shell right under the ceiling.
        if (y >= AbyssLayout.CEILING - AbyssLayout.SHELL) return 1.0;
        // Solid floor near the bottom of the world.
        return Math.max(dens, (-1192 - y) / 4.0);
    }

    public void fillArray(double[] array, ContextProvider provider) { provider.fillAllDirectly(array, this); }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        return visitor.apply(new AbyssTerrain(surface.mapAll(visitor), visitor.visitNoise(detail)));
    }

    /**
     * With the layout values the surface term spans about (−1150+9)/48 ≈ −24 to (−115+1200)/48 ≈
     * 23, plus ±0.35 of detail.
     */
    @Override public double minValue() { return -40; }
    @Override public double maxValue() { return 40; }

    @Override public KeyDispatchDataCodec<? extends DensityFunction> codec() { return DISPATCH; }
}
