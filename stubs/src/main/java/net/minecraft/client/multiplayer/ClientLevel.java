// Stand-in for Minecraft's client level: its blocks are the server level's (the integrated client is always in sync); its entities are its own.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

import java.util.HashSet;
import java.util.Set;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true, 0);
        this.server = server;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return server.setBlock(pos, state, flags);
    }

    /** The client's own block entities follow the server's blocks, then tick. */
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

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }
}
