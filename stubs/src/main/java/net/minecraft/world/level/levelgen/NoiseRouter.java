// Stand-in for Minecraft's noise router: only the final density.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record NoiseRouter(DensityFunction finalDensity) {
    /**
     * Only final_density is read, while Minecraft's router requires many more, such as erosion and
     * depth.
     */
    public static final Codec<NoiseRouter> CODEC = RecordCodecBuilder.create(i -> i.group(
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("final_density").forGetter(NoiseRouter::finalDensity)
    ).apply(i, NoiseRouter::new));

    public NoiseRouter mapAll(DensityFunction.Visitor visitor) {
        return new NoiseRouter(finalDensity.mapAll(visitor));
    }
}
