/*
 * Handles the command console block. Using it with an empty hand opens CommandSubScreen on the
 * client for that block's entity; the server only returns a consumed result, because the console's
 * inputs reach it later as CommandSubPayloads sent from the screen.
 */
package com.alvizo.createsubmarine.submarine.block;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.block.entity.CommandSubBlockEntity;
import com.alvizo.createsubmarine.submarine.client.CommandSubScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The command console: using it opens its screen on the client, whose buttons send the console's inputs. */
public class CommandSubBlock extends Block implements EntityBlock {

    public CommandSubBlock(Properties properties) {
        super(properties);
    }

    /**
     * Built through the registered console type, so the entity matches the type bound to this
     * block.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return CreateSubmarine.COMMAND_CONSOLE_ENTITY.get().create(pos, state);
    }

    /**
     * The screen is opened on the client alone, with no server round trip; sidedSuccess gives
     * SUCCESS there and CONSUME on the server.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide && level.getBlockEntity(pos) instanceof CommandSubBlockEntity console) CommandSubScreen.open(console);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
