// Stand-in for Minecraft's normal noise: two octave sums of improved Perlin noise.
package net.minecraft.world.level.levelgen.synth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import java.util.List;

public class NormalNoise {
    private final Octaves first;
    private final Octaves second;
    private final double valueFactor;

    private NormalNoise(RandomSource random, NoiseParameters parameters) {
        first = new Octaves(random, parameters);
        second = new Octaves(random, parameters);
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (int i = 0; i < parameters.amplitudes().size(); i++) {
            if (parameters.amplitudes().get(i) != 0.0) {
                low = Math.min(low, i);
                high = Math.max(high, i);
            }
        }
        valueFactor = 1.0 / 6.0 / (0.1 * (1.0 + 1.0 / (high - low + 1)));
    }

    public static NormalNoise create(RandomSource random, NoiseParameters parameters) {
        return new NormalNoise(random, parameters);
    }

    public double getValue(double x, double y, double z) {
        double s = 1.0181268882175227;
        return (first.getValue(x, y, z) + second.getValue(x * s, y * s, z * s)) * valueFactor;
    }

    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
        public static final Codec<NoiseParameters> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("firstOctave").forGetter(NoiseParameters::firstOctave),
                Codec.DOUBLE.listOf().fieldOf("amplitudes").forGetter(NoiseParameters::amplitudes)
        ).apply(i, NoiseParameters::new));
        public static final Codec<Holder<NoiseParameters>> CODEC = RegistryFileCodec.create(Registries.NOISE, DIRECT_CODEC);
    }

    private static final class Octaves {
        private final Improved[] octaves;
        private final NoiseParameters parameters;

        Octaves(RandomSource random, NoiseParameters parameters) {
            this.parameters = parameters;
            octaves = new Improved[parameters.amplitudes().size()];
            for (int i = 0; i < octaves.length; i++) {
                octaves[i] = new Improved(random);
            }
        }

        double getValue(double x, double y, double z) {
            int n = octaves.length;
            double input = Math.pow(2.0, parameters.firstOctave());
            double value = Math.pow(2.0, n - 1) / (Math.pow(2.0, n) - 1.0);
            double sum = 0.0;
            for (int i = 0; i < n; i++) {
                sum += parameters.amplitudes().get(i) * octaves[i].noise(x * input, y * input, z * input) * value;
                input *= 2.0;
                value /= 2.0;
            }
            return sum;
        }
    }

    private static final class Improved {
        private final int[] p = new int[512];
        private final double xo;
        private final double yo;
        private final double zo;

        Improved(RandomSource random) {
            xo = random.nextDouble() * 256.0;
            yo = random.nextDouble() * 256.0;
            zo = random.nextDouble() * 256.0;
            for (int i = 0; i < 256; i++) {
                p[i] = i;
            }
            for (int i = 0; i < 256; i++) {
                int j = i + random.nextInt(256 - i);
                int t = p[i];
                p[i] = p[j];
                p[j] = t;
            }
            System.arraycopy(p, 0, p, 256, 256);
        }

        double noise(double x, double y, double z) {
            x += xo;
            y += yo;
            z += zo;
            int X = Mth.floor(x) & 255;
            int Y = Mth.floor(y) & 255;
            int Z = Mth.floor(z) & 255;
            x -= Mth.floor(x);
            y -= Mth.floor(y);
            z -= Mth.floor(z);
            double u = fade(x);
            double v = fade(y);
            double w = fade(z);
            int a = p[X] + Y;
            int aa = p[a] + Z;
            int ab = p[a + 1] + Z;
            int b = p[X + 1] + Y;
            int ba = p[b] + Z;
            int bb = p[b + 1] + Z;
            return Mth.lerp(w, Mth.lerp(v, Mth.lerp(u, grad(p[aa], x, y, z), grad(p[ba], x - 1, y, z)),
                            Mth.lerp(u, grad(p[ab], x, y - 1, z), grad(p[bb], x - 1, y - 1, z))),
                    Mth.lerp(v, Mth.lerp(u, grad(p[aa + 1], x, y, z - 1), grad(p[ba + 1], x - 1, y, z - 1)),
                            Mth.lerp(u, grad(p[ab + 1], x, y - 1, z - 1), grad(p[bb + 1], x - 1, y - 1, z - 1))));
        }

        private static double fade(double t) {
            return t * t * t * (t * (t * 6 - 15) + 10);
        }

        private static double grad(int hash, double x, double y, double z) {
            int h = hash & 15;
            double u = h < 8 ? x : y;
            double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
            return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
        }
    }
}
