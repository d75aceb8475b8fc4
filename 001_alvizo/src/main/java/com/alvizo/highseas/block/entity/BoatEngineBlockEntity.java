/*
 * A block entity that keeps no data of its own. Its static tick, installed as the engine block's
 * ticker, forwards to BoatEngineSoundHandler on the client and does nothing on the server.
 */
package com.alvizo.highseas.block.entity;

import com.alvizo.highseas.client.BoatEngineSoundHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BoatEngineBlockEntity extends BlockEntity {

    public BoatEngineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, BoatEngineBlockEntity engine) {
        if (level.isClientSide) {
            BoatEngineSoundHandler.tick(engine);
        }
    }
}
