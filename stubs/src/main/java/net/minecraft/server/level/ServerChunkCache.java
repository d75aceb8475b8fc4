// Stand-in for Minecraft's server chunk source: the level's generator and its random state.
package net.minecraft.server.level;

import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public record ServerChunkCache(NoiseBasedChunkGenerator getGenerator, RandomState randomState) {
}
