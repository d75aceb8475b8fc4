// Stand-in for Minecraft's density function, its contexts, visitor and noise holder.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;

public interface DensityFunction {
    Codec<DensityFunction> DIRECT_CODEC = BuiltInRegistries.DENSITY_FUNCTION_TYPE.byNameCodec()
            .dispatch(f -> f.codec().codec(), Function.identity());
    /**
     * Same as DIRECT_CODEC here, so a density function named by registry key does not resolve as
     * it does in Minecraft.
     */
    Codec<DensityFunction> HOLDER_HELPER_CODEC = DIRECT_CODEC;

    double compute(FunctionContext context);

    void fillArray(double[] array, ContextProvider provider);

    DensityFunction mapAll(Visitor visitor);

    double minValue();

    double maxValue();

    KeyDispatchDataCodec<? extends DensityFunction> codec();

    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }

    interface ContextProvider {
        FunctionContext forIndex(int index);

        default void fillAllDirectly(double[] array, DensityFunction function) {
            for (int i = 0; i < array.length; i++) {
                array[i] = function.compute(forIndex(i));
            }
        }
    }

    interface Visitor {
        DensityFunction apply(DensityFunction function);

        default NoiseHolder visitNoise(NoiseHolder noise) {
            return noise;
        }
    }

    record NoiseHolder(Holder<NormalNoise.NoiseParameters> noiseData, @Nullable NormalNoise noise) {
        public static final Codec<NoiseHolder> CODEC = NormalNoise.NoiseParameters.CODEC.xmap(data -> new NoiseHolder(data, null), NoiseHolder::noiseData);

        public double getValue(double x, double y, double z) {
            return noise == null ? 0.0 : noise.getValue(x, y, z);
        }
    }
}
