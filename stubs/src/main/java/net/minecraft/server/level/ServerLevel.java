// Stand-in for Minecraft's server level: the blocks its noise generator gives, each column generated where first read; the natural spawner's creature cycle every 400 ticks; its block updates and, each tick, Sable's tick, then the snapshot of its sub-levels' poses and the sub-levels made or removed go to the client's level.
package net.minecraft.server.level;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.network.packets.ClientboundSableSnapshotDualPacket;
import dev.ryanhcode.sable.network.packets.PacketReceiveMode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.RandomState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private LevelStem stem;
    private ServerChunkCache chunkSource;
    private final Map<Long, NoiseColumn> columns = new HashMap<>();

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
    public NoiseColumn getColumn(int x, int z) {
        ServerChunkCache source = getChunkSource();
        return source == null ? null : columns.computeIfAbsent(ChunkPos.asLong(x, z), k -> source.getGenerator().getBaseColumn(x, z, source.randomState()));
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
        // The new state is copied straight into the client's level of the same dimension, where
        // Minecraft would send block update packets.
        boolean set = super.setBlock(pos, state, flags);
        ClientLevel client = client();
        if (client != null) {
            client.setServerVerifiedBlockState(pos, state, flags);
        }
        return set;
    }

    @Override
    public void tick() {
        super.tick();
        if (getGameTime() % 400 == 0) {
            NaturalSpawner.spawnCreatures(this);
        }
        SubLevelContainer subLevels = SubLevelContainer.getContainer(this);
        subLevels.tick();
        ClientLevel client = client();
        if (client != null) {
            new ClientboundSableSnapshotDualPacket(subLevels.getAllSubLevels().stream()
                    .map(s -> new ClientboundSableSnapshotDualPacket.Entry(ChunkPos.asLong(s.getPlot().plotX, s.getPlot().plotZ), new Pose3d(s.logicalPose())))
                    .toList(), server.getTickCount()).handle(client, PacketReceiveMode.NORMAL);
        }
        subLevels.sendChanges(client != null ? players() : List.of());
    }

    private ClientLevel client() {
        Minecraft client = Minecraft.getInstance();
        return client != null && client.level != null && client.level.dimension() == dimension() ? client.level : null;
    }

    /**
     * Always a fixed effective difficulty of 2, unlike Minecraft, which derives it from the
     * difficulty setting, day time, moon phase and the chunk's inhabited time.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2.0F);
    }

    /**
     * The particle is only recorded and count returned, unlike Minecraft, which sends it to nearby
     * players and returns how many received it.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        shownParticles.add(particle);
        return count;
    }
}
