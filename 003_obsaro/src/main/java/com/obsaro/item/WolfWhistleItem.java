/*
 * Using the whistle runs the command "tw come" on the server, as the player and with the player's
 * permission level. On both sides it then starts the item's cooldown for
 * ObsaRoConfig.whistleCooldownTicks() ticks and returns success, without using up the stack.
 */
package com.obsaro.item;

import com.obsaro.config.ObsaRoConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Calls the owner's wolves back, as {@code /tw come} does, then rests for the configured cooldown.
 */
public class WolfWhistleItem extends Item {

	public WolfWhistleItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		if (player instanceof ServerPlayer serverPlayer) {
			// performPrefixedCommand takes the command text without its leading slash.
			serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), "tw come");
		}
		// This runs on client and server alike, so both cooldown trackers block reuse for the same
		// span.
		player.getCooldowns().addCooldown(this, ObsaRoConfig.whistleCooldownTicks());
		return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
	}
}
