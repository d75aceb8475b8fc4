// Stand-in for Minecraft's normal noise: per octave three plane waves of random direction and phase.
package net.minecraft.world.level.levelgen.synth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.RandomSource;

import java.util.List;

public class NormalNoise {
    private final NoiseParameters parameters;
    private final double[] waves;

    private NormalNoise(RandomSource random, NoiseParameters parameters) {
        this.parameters = parameters;
        waves = new double[parameters.amplitudes().size() * 12];
        for (int i = 0; i < waves.length; i++) {
            waves[i] = random.nextDouble() * 2.0 - 1.0;
        }
    }

    public static NormalNoise create(RandomSource random, NoiseParameters parameters) {
        return new NormalNoise(random, parameters);
    }

    /**
     * Sums sine plane waves, not Minecraft's paired Perlin octave noises, so the values differ
     * from the game's.
     */
    public double getValue(double x, double y, double z) {
        double sum = 0.0;
        double scale = Math.PI * Math.pow(2.0, parameters.firstOctave());
        for (int i = 0; i < waves.length; i += 4) {
            double octave = scale * (1 << i / 12);
            double phase = (x * waves[i] + y * waves[i + 1] + z * waves[i + 2]) * octave + waves[i + 3] * Math.PI;
            sum += parameters.amplitudes().get(i / 12) * Math.sin(phase) / 2.0;
        }
        return sum;
    }

    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
        public static final Codec<NoiseParameters> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("firstOctave").forGetter(NoiseParameters::firstOctave),
                Codec.DOUBLE.listOf().fieldOf("amplitudes").forGetter(NoiseParameters::amplitudes)
        ).apply(i, NoiseParameters::new));
        public static final Codec<Holder<NoiseParameters>> CODEC = RegistryFileCodec.create(Registries.NOISE, DIRECT_CODEC);
    }
}
