// Stand-in for Minecraft's noise chunk generator: the default block (or the surface rule's choice) where the final density is positive, else the picked fluid.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseBasedChunkGenerator(Holder<NoiseGeneratorSettings> generatorSettings) {
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings)
    ).apply(i, NoiseBasedChunkGenerator::new));

    private static Aquifer.FluidPicker createFluidPicker(NoiseGeneratorSettings settings) {
        Aquifer.FluidStatus lava = new Aquifer.FluidStatus(-54, Blocks.LAVA.defaultBlockState());
        Aquifer.FluidStatus sea = new Aquifer.FluidStatus(settings.seaLevel(), settings.defaultFluid());
        return (x, y, z) -> y < Math.min(-54, settings.seaLevel()) ? lava : sea;
    }

    public NoiseColumn getBaseColumn(int x, int z, RandomState random) {
        NoiseGeneratorSettings s = generatorSettings.value();
        Aquifer.FluidPicker fluids = createFluidPicker(s);
        BlockState[] column = new BlockState[s.noiseSettings().height()];
        for (int i = 0; i < column.length; i++) {
            int y = s.noiseSettings().minY() + i;
            double density = random.router().finalDensity().compute(new DensityFunction.SinglePointContext(x, y, z));
            // Minecraft's base column does not run surface rules, but this stub puts the surface
            // rule's block wherever density is positive.
            BlockState surface = density > 0.0 ? s.surfaceRule().tryApply(x, y, z) : null;
            column[i] = surface != null ? surface : density > 0.0 ? s.defaultBlock() : fluids.computeFluid(x, y, z).at(y);
        }
        return new NoiseColumn(s.noiseSettings().minY(), column);
    }
}
