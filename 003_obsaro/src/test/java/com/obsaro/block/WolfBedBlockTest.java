/*
 * Checks the wolf bed from start to finish. The player places the bed from its item, and a plain
 * click assigns the nearby tamed wolf to it. At night the wolf lies on it, and the next morning it
 * gets up. A sneaking click then clears the assignment. The bed block is removed at the end so the
 * shared world holds no bed for later tests.
 */
package com.obsaro.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.Pack;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.init.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WolfBedBlockTest {

	@Test
	void clickingTheBedAssignsAndClearsWolvesWhichSleepOnItAtNight() {
		ServerPlayer owner = Pack.owner(100.5, 0.5);
		ServerLevel level = owner.serverLevel();
		BlockPos bed = new BlockPos(104, 64, 0);
		owner.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WOLF_BED.get()));
		// The click targets the top face of the block below, so the bed is placed at bed itself.
		owner.getMainHandItem().useOn(new UseOnContext(owner, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.atCenterOf(bed.below()), Direction.UP, bed.below(), false)));
		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(bed), Direction.UP, bed, false);
		ObsaRoEntity wolf = Pack.tamed(owner, 101.5, 3.5);
		level.getBlockState(bed).useWithoutItem(level, owner, hit);
		assertEquals(List.of("1 wolves will sleep here"), Pack.told(owner));

		Pack.time(13000);
		assertTrue(Pack.until(100, wolf::isSleepingOnBed));
		// Y 65 is one above the bed block at 64, so the sleeping wolf rests on top of the bed.
		assertEquals(65, wolf.getY());
		// Waits until entity event 70 has been broadcast while the wolf sleeps.
		assertTrue(Pack.until(40, () -> level.entityEvents.contains((byte) 70)));
		// The clock moves from 13000 on to 23500, and a single tick must be enough for the wolf to
		// leave the bed.
		Pack.time(23500);
		Pack.game.tick(1);
		assertFalse(wolf.isSleepingOnBed());

		owner.setShiftKeyDown(true);
		level.getBlockState(bed).useWithoutItem(level, owner, hit);
		assertEquals(List.of("Cleared 1 wolves from this bed"), Pack.told(owner));
		assertTrue(wolf.getBedPos().isEmpty());
		level.setBlock(bed, Blocks.AIR.defaultBlockState(), 3);
	}
}
