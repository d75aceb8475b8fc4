// Stand-in for Minecraft's level: blocks over a flat floor or the generated columns, entities, time, light from the sky and from blocks, and what was played or shown.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private static final int TERRAIN = 20_000_000;
    private final int floorY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final LevelLightEngine lightEngine = new LevelLightEngine(() -> this);
    private long gameTime;
    private long dayTime;
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    public final List<ParticleOptions> shownParticles = new ArrayList<>();
    public final List<Byte> entityEvents = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int floorY) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.floorY = floorY;
    }

    protected Level(Level copied, boolean isClientSide) {
        this(copied.dimension, isClientSide, copied.floorY);
        blocks.putAll(copied.blocks);
    }

    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    public int getMinBuildHeight() {
        return dimensionType().minY();
    }

    public int getHeight() {
        return dimensionType().height();
    }

    public int getSeaLevel() {
        return 63;
    }

    public float getSunAngle(float partialTick) {
        return getTimeOfDay(partialTick) * Mth.TWO_PI;
    }

    public float getRainLevel(float partialTick) {
        // Always 0 here, so it never rains, unlike Minecraft, which interpolates the level's rain
        // strength.
        return 0.0F;
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, 0);
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        // Unplaced positions come from the column or the stone floor, not from loaded chunks as in
        // Minecraft.
        NoiseColumn column = getColumn(pos.getX(), pos.getZ());
        if (column != null) {
            return column.getBlock(pos);
        }
        return pos.getY() < floorY && Math.abs(pos.getX()) < TERRAIN && Math.abs(pos.getZ()) < TERRAIN
                ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Nullable
    public NoiseColumn getColumn(int x, int z) {
        return null;
    }

    public Set<BlockPos> placedBlocks() {
        return blocks.keySet();
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and the call always succeeds without neighbour updates; Minecraft
        // returns false outside the build height or when the state does not change.
        blocks.put(pos.immutable(), state);
        updateBlockEntity(pos.immutable(), state);
        return true;
    }

    protected void updateBlockEntity(BlockPos pos, BlockState state) {
        BlockEntity old = blockEntities.get(pos);
        if (old != null && old.getBlockState().getBlock() == state.getBlock()) {
            old.setBlockState(state);
            return;
        }
        if (old != null) {
            old.setRemoved();
            blockEntities.remove(pos);
        }
        BlockEntity made = state.getBlock() instanceof EntityBlock block ? block.newBlockEntity(pos, state) : null;
        if (made != null) {
            made.setLevel(this);
            blockEntities.put(pos, made);
        }
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean isLoaded(BlockPos pos) {
        // Every position counts as loaded, unlike Minecraft, which checks the chunk.
        return true;
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            return lightEngine.getBlockLight(pos);
        }
        // Sky light is all or nothing here, 15 when only air or fluid lies above up to the build
        // top and 0 otherwise, while in Minecraft it spreads and dims.
        if (!dimensionType().hasSkyLight()) {
            return 0;
        }
        for (int y = pos.getY() + 1; y < getMinBuildHeight() + getHeight(); y++) {
            BlockState above = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (!above.isAir() && above.getFluidState().isEmpty()) {
                return 0;
            }
        }
        return 15;
    }

    @Override
    public int getRawBrightness(BlockPos pos, int darkening) {
        return Math.max(getBrightness(LightLayer.BLOCK, pos), getBrightness(LightLayer.SKY, pos) - darkening);
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public DimensionType dimensionType() {
        return dimension == NETHER ? new DimensionType(0, 256, NETHER.location(), false, 0.1F)
                : new DimensionType(dimension == END ? 0 : -64, dimension == END ? 256 : 384, dimension.location(), dimension != END, 0.0F);
    }

    public float getTimeOfDay(float partialTick) {
        return dimensionType().timeOfDay(getDayTime());
    }

    public void tick() {
        gameTime++;
        dayTime++;
        List.copyOf(blockEntities.values()).forEach(this::tickBlockEntity);
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
            if (!isClientSide && entity instanceof Mob mob && !mob.isRemoved()) {
                mob.checkDespawn();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<T> ticker = !blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock block
                ? block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType()) : null;
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getId() == id && !e.isRemoved()).findFirst().orElse(null);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    @Override
    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player && !e.isRemoved()).map(e -> (Player) e).toList();
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double maxDistance) {
        Player nearest = null;
        for (Player player : players()) {
            double d = player.distanceToSqr(entity);
            if (player != entity && (maxDistance < 0 || d < maxDistance * maxDistance)
                    && (nearest == null || d < nearest.distanceToSqr(entity))) {
                nearest = player;
            }
        }
        return nearest;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter, List<? super T> out) {
        for (Entity e : List.copyOf(entities)) {
            T cast = test.tryCast(e);
            if (cast != null && !e.isRemoved() && filter.test(cast)) {
                out.add(cast);
            }
        }
    }

    @Override
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Only block shapes are tested; Minecraft also checks the world border and entities with
        // collision boxes.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB shape : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                        if (shape.move(pos).intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // Only the sound is recorded; position, volume, pitch and the excluded player are ignored,
        // and nothing reaches players as in Minecraft.
        playedSounds.add(sound);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        shownParticles.add(particle);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEvents.add(event);
    }
}
