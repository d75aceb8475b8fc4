package com.alvizo.theabyss.dimension;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Terrain surface height: the tiers noise picks one of the layout's three
 * tiers, the relief noise adds hills scaled by that tier's amplitude.
 * Near the top of each tier band the height blends into the next tier,
 * forming a cliff.
 */
public record AbyssSurface(NoiseHolder tiers, NoiseHolder relief)
        implements DensityFunction {
    public static final MapCodec<AbyssSurface> CODEC = RecordCodecBuilder.mapCodec(
        instance -> instance.group(
            NoiseHolder.CODEC.fieldOf("tiers").forGetter(AbyssSurface::tiers),
            NoiseHolder.CODEC.fieldOf("relief").forGetter(AbyssSurface::relief)
        ).apply(instance, AbyssSurface::new)
    );
    private static final KeyDispatchDataCodec<AbyssSurface> DISPATCH =
        KeyDispatchDataCodec.of(CODEC);

    /** Fraction of each tier band over which it blends into the next tier. */
    private static final double CLIFF = 0.12;

    @Override
    public double compute(FunctionContext c) {
        // The factor of 1.6 makes the noise hit the clamp at ±0.625, so wide areas sit flat at the
        // shallowest or deepest tier.
        double shallow = Mth.clamp(tiers.getValue(c.blockX(), 0.0, c.blockZ()) * 1.6, -1.0, 1.0);
        // Position along the tier axis, 0 (shallowest) up to just below 3.
        double band = Math.min((1.0 - shallow) * 1.5, 2.999);
        // The 2.999 cap keeps tier at 0, 1 or 2, inside the arrays. Example: shallow 0.2 gives
        // band 1.2, so tier 1 with a height of −475 and relief 170.
        int tier = (int) band;
        // Blending starts at fraction 0.88 and is complete at 1.0. Example: band 1.95 gives
        // (0.07/0.12), about 0.58, before smoothing.
        double cliff = Mth.smoothstep(Mth.clamp((band - tier - 0.88) / CLIFF, 0.0, 1.0));
        // Tier 2 has no next tier, so it blends into itself and forms no cliff.
        int next = Math.min(tier + 1, AbyssLayout.TIER_HEIGHT.length - 1);
        double height = Mth.lerp(cliff, AbyssLayout.TIER_HEIGHT[tier], AbyssLayout.TIER_HEIGHT[next]);
        double amplitude = Mth.lerp(cliff, AbyssLayout.TIER_RELIEF[tier], AbyssLayout.TIER_RELIEF[next]);
        double bumps = Mth.clamp(relief.getValue(c.blockX(), 0.0, c.blockZ()) * 1.4, -1.0, 1.0);
        return height + amplitude * bumps;
    }

    public void fillArray(double[] array, ContextProvider provider) { provider.fillAllDirectly(array, this); }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        return visitor.apply(new AbyssSurface(visitor.visitNoise(tiers), visitor.visitNoise(relief)));
    }

    /**
     * The real range is −950−200 = −1150 up to −175+60 = −115, which fits inside these bounds
     * while the layout values keep that order.
     */
    @Override public double minValue() { return AbyssLayout.BOTTOM; }
    @Override public double maxValue() { return AbyssLayout.TERRAIN_TOP; }

    @Override public KeyDispatchDataCodec<? extends DensityFunction> codec() { return DISPATCH; }

}
