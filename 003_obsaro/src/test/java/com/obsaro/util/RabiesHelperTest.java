/*
 * Runs one rabies sequence in a game that Pack drives: a carrier wolf infects its owner, who is
 * told so, then six beef clicks tame the wolf and clear its rabies, then a zombie placed beside
 * the owner catches rabies, brings the frenzy message and bites. Each stage relies on the state
 * the previous one left, so the steps cannot be reordered.
 */
package com.obsaro.util;

import static com.obsaro.Pack.click;
import static com.obsaro.Pack.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.Pack;
import com.obsaro.entity.ObsaRoEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class RabiesHelperTest {

	@Test
	void rabidWolfBitesOnceTamingCuresItAndTheFrenzySpreadsRabiesToMobsThatSeekPlayers() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ServerLevel level = owner.serverLevel();
		ObsaRoEntity carrier = Pack.wolf(level, 8.5, 0.5);
		RabiesHelper.forceRabiesCarrier(carrier);
		assertTrue(until(100, () -> RabiesHelper.hasRabies(owner)));
		assertTrue(Pack.told(owner).contains("You have caught rabies!"));
		// Health just after infection is the baseline: an unchanged value forty ticks later shows
		// no further bite, and the zombie's bite must push it lower.
		float bitten = owner.getHealth();
		Pack.game.tick(40);
		assertEquals(bitten, owner.getHealth());

		for (int i = 0; i < 6; i++) {
			click(owner, carrier, new ItemStack(Items.BEEF), false);
		}
		assertTrue(carrier.isTame());
		assertFalse(RabiesHelper.hasRabies(carrier));

		Zombie zombie = Pack.zombie(level, 1.5, 0.5);
		assertTrue(until(20, () -> RabiesHelper.hasRabies(zombie)));
		assertTrue(Pack.told(owner).contains("Rabies drives you into a frenzy!"));
		assertTrue(until(100, () -> RabiesHelper.hasBitten(zombie, owner.getUUID())));
		assertTrue(owner.getHealth() < bitten);
	}
}
