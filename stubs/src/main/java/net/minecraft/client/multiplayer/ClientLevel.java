// Stand-in for Minecraft's client level: its blocks are the server level's (the integrated client is always in sync); its entities are its own.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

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
