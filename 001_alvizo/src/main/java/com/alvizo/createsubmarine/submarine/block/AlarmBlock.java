/*
 * Handles the industrial alarm block. Using it with an empty hand makes the server send that
 * player an AlarmOpenPayload with the block position, the block entity's current settings and the
 * .ogg names AlarmSounds lists; the client side only reports success.
 */
package com.alvizo.createsubmarine.submarine.block;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.createsubmarine.submarine.alarm.AlarmSounds;
import com.alvizo.createsubmarine.submarine.block.entity.AlarmBlockEntity;
import com.alvizo.createsubmarine.submarine.network.AlarmOpenPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/** The industrial alarm: using it opens the alarm screen with its settings and the server's alarm sound files. */
public class AlarmBlock extends Block implements EntityBlock {

    public AlarmBlock(Properties properties) {
        super(properties);
    }

    /**
     * Creates the entity through the registered alarm type, so it matches the type that
     * CreateSubmarine binds to this block.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return CreateSubmarine.INDUSTRIAL_ALARM_ENTITY.get().create(pos, state);
    }

    /**
     * Only the server sends the payload, and the file list is read from the config folder again on
     * each use. sidedSuccess returns SUCCESS on the client, which swings the arm, and CONSUME on
     * the server.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof AlarmBlockEntity alarm)
            PacketDistributor.sendToPlayer(serverPlayer, new AlarmOpenPayload(pos, alarm.settings(), AlarmSounds.files()));
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
