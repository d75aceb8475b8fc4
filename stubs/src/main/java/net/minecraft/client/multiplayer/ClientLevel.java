// Stand-in for Minecraft's client level: a copy of the server level's blocks kept in step by its block updates (writes go to the server, which sends them back), its own entities, the chunks loaded around the player, and the sky.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(ServerLevel server) {
        super(server, true);
        this.server = server;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return server.setBlock(pos, state, flags);
    }

    @Override
    public void tick() {
        Set<BlockPos> positions = new HashSet<>(blockEntities.keySet());
        positions.addAll(server.blockEntities.keySet());
        positions.forEach(pos -> updateBlockEntity(pos, getBlockState(pos)));
        super.tick();
    }

    @Override
    public DimensionType dimensionType() {
        return server.dimensionType();
    }

    public DimensionSpecialEffects effects() {
        return DimensionSpecialEffects.forType(dimensionType());
    }

    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, false);
        if (chunk != null) {
            chunk.setBlockState(pos, state, false);
        } else {
            blocks().put(pos.immutable(), state);
        }
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK || !dimensionType().hasSkyLight()) {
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

    public Vec3 getSkyColor(Vec3 pos, float partialTick) {
        float brightness = Mth.clamp(Mth.cos(getTimeOfDay(partialTick) * Mth.TWO_PI) * 2.0F + 0.5F, 0.0F, 1.0F);
        return new Vec3(0.47F * brightness, 0.65F * brightness, brightness);
    }
}
