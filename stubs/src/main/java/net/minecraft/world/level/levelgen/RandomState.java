// Stand-in for Minecraft's random state: the settings' router with every noise made from the world seed.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public record RandomState(NoiseRouter router) {
    public static RandomState create(NoiseGeneratorSettings settings, long seed) {
        return new RandomState(settings.noiseRouter().mapAll(new DensityFunction.Visitor() {
            @Override
            public DensityFunction apply(DensityFunction function) {
                return function;
            }

            @Override
            public DensityFunction.NoiseHolder visitNoise(DensityFunction.NoiseHolder noise) {
                // Each noise is seeded from the world seed XOR its key's hash, not from
                // Minecraft's positional random source.
                long salt = noise.noiseData().unwrapKey().map(k -> k.location().toString()).orElse("").hashCode();
                return new DensityFunction.NoiseHolder(noise.noiseData(),
                        NormalNoise.create(RandomSource.create(seed ^ salt), noise.noiseData().value()));
            }
        }));
    }
}
