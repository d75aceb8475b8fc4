/*
 * Throws a bone when used. On the server, use spawns a ThrownBoneEntity aimed along the player's
 * look and adds it to the level. On both sides it then takes one bone from the stack unless the
 * player builds instantly, as in creative mode, and reports success.
 */
package com.obsaro.item;

import com.obsaro.entity.ThrownBoneEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A bone to throw for the pack: where it lands, the owner's wolves go and fetch it.
 */
public class ThrowableBoneItem extends Item {

	public ThrowableBoneItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (!level.isClientSide()) {
			ThrownBoneEntity bone = new ThrownBoneEntity(level, player, stack);
			// The arguments are pitch, yaw, no extra pitch offset, a speed of 1.5 and an
			// inaccuracy of 1.0.
			bone.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.5F, 1.0F);
			level.addFreshEntity(bone);
		}
		// This runs on both sides, so the client's stack drops in step with the server's.
		if (!player.getAbilities().instabuild) {
			stack.shrink(1);
		}
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
	}
}
