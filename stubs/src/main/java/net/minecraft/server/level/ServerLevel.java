// Stand-in for Minecraft's server level.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.RandomState;

import java.util.List;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private LevelStem stem;
    private ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int floorY) {
        super(dimension, false, floorY);
        this.server = server;
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem) {
        this(server, dimension, stem.type().value().minY());
        this.stem = stem;
        chunkSource = new ServerChunkCache(stem.generator(), RandomState.create(stem.generator().generatorSettings().value(), 0L));
    }

    @Override
    public DimensionType dimensionType() {
        return stem == null ? super.dimensionType() : stem.type().value();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean set = super.setBlock(pos, state, flags);
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.level != null && client.level.dimension() == dimension()) {
            client.level.setServerVerifiedBlockState(pos, state, flags);
        }
        return set;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2.0F);
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        shownParticles.add(particle);
        return count;
    }
}
