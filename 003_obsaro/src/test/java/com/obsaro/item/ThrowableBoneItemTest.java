/*
 * Throws a bone for a tamed wolf and follows the fetch. The stack in hand drops by one, and the
 * landed bone is claimed by that wolf, which carries it back. The owner then gets a message, the
 * good_fetch advancement, one bond level and the bone back in hand.
 */
package com.obsaro.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.Pack;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.init.ModItems;
import com.obsaro.util.BoneToyHelper;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ThrowableBoneItemTest {

	@Test
	void thrownBoneIsClaimedFetchedAndBroughtBack() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.tamed(owner, 0.5, -3.5);
		ItemStack bones = new ItemStack(ModItems.THROWABLE_BONE.get(), 2);
		owner.setItemSlot(EquipmentSlot.MAINHAND, bones);
		// Yaw -90 faces the positive x axis, so the bone flies sideways from the wolf at z -3.5.
		owner.setYRot(-90);
		bones.use(owner.level(), owner, InteractionHand.MAIN_HAND);
		assertEquals(1, bones.getCount());
		// The bone must land as an item entity within 64 blocks and be claimed by this wolf's UUID
		// within 60 ticks.
		assertTrue(Pack.until(60, () -> !owner.level().getEntitiesOfClass(ItemEntity.class, owner.getBoundingBox().inflate(64),
				toy -> BoneToyHelper.isClaimedBy(toy, wolf.getUUID())).isEmpty()));
		assertTrue(Pack.until(100, wolf::isCarryingBone));
		assertTrue(Pack.until(200, () -> !wolf.isCarryingBone()));
		assertEquals(List.of("Your wolf brings the bone back"), Pack.told(owner));
		assertTrue(Pack.advanced(owner, "good_fetch"));
		assertEquals(1, wolf.getBondLevel());
		// The returned bone goes back into the main hand and brings the stack up to 2 again.
		assertTrue(Pack.until(20, () -> owner.getMainHandItem().getCount() == 2));
	}
}
