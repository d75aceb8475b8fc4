/*
 * Block that binds a player's pack wolves to its position when used with an empty hand. On the
 * server, a plain use sets the bed position on each owned wolf within eight blocks of the bed. A
 * sneaking use clears it from each owned wolf already bound to this bed. Either way the player
 * gets an action-bar count, or a notice when nothing changed.
 */
package com.obsaro.block;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.util.ObsaRoHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A pack wolf bed. Right-click it to assign all your nearby wolves to this bed.
 * Sneak + right-click to clear all of your wolves assigned to this bed.
 */
public class WolfBedBlock extends Block {

	public WolfBedBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
											   Player player, BlockHitResult hitResult) {
		// Only a server player changes state. The client, and any player that is not a server
		// player, returns success without touching any wolf.
		if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
			return InteractionResult.SUCCESS;
		}

		// Sneaking only clears. Wolves bound to other beds keep their bed, and nearby wolves are
		// not bound.
		if (player.isShiftKeyDown()) {
			// Clear all owned wolves assigned to this bed
			int cleared = 0;
			for (ObsaRoEntity wolf : ObsaRoHelper.getOwnedWolves(serverPlayer)) {
				if (wolf.isAssignedToBed(pos)) {
					wolf.clearBedPos();
					cleared++;
				}
			}
			if (cleared > 0) {
				level.playSound(null, pos, SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 0.7f, 1.0f);
				player.displayClientMessage(Component.translatable(
						"block.obsaro.wolf_bed.cleared", cleared), true);
				return InteractionResult.SUCCESS;
			}
			player.displayClientMessage(Component.translatable("block.obsaro.wolf_bed.none_assigned"), true);
			// Nothing was cleared, so the result is CONSUME rather than SUCCESS. The use still
			// ends here.
			return InteractionResult.CONSUME;
		}

		// Assign all owned wolves within 8 blocks to this bed
		int assigned = 0;
		for (ObsaRoEntity wolf : ObsaRoHelper.getOwnedWolves(serverPlayer)) {
			// Squared distance to the bed's bottom centre, so the height difference counts too; 64
			// is eight squared. A wolf 6 blocks off in x and 5 in z gives 36 + 25 = 61 and is
			// bound. At 6 and 6 it gives 72 and is skipped.
			if (wolf.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5) <= 64.0) {
				wolf.setBedPos(pos);
				assigned++;
			}
		}
		if (assigned > 0) {
			level.playSound(null, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 0.8f, 1.0f);
			player.displayClientMessage(Component.translatable(
					"block.obsaro.wolf_bed.assigned", assigned), true);
			return InteractionResult.SUCCESS;
		}

		// No owned wolf was in range, so no bed position changed.
		player.displayClientMessage(Component.translatable("block.obsaro.wolf_bed.no_wolves"), true);
		return InteractionResult.CONSUME;
	}
}
