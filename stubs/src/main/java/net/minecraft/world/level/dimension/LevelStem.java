// Stand-in for Minecraft's level stem: a dimension's type and generator, read from data/<namespace>/dimension.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

public record LevelStem(Holder<DimensionType> type, NoiseBasedChunkGenerator generator) {
    /**
     * The generator is read only as a noise generator, while Minecraft dispatches it on its type
     * field.
     */
    public static final Codec<LevelStem> CODEC = RecordCodecBuilder.create(i -> i.group(
            DimensionType.CODEC.fieldOf("type").forGetter(LevelStem::type),
            NoiseBasedChunkGenerator.CODEC.codec().fieldOf("generator").forGetter(LevelStem::generator)
    ).apply(i, LevelStem::new));
}
