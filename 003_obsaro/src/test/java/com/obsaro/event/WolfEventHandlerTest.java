/*
 * Checks two event reactions. When the owner is badly hurt, a last stand buffs the nearby wolf and
 * sets it on the attacker. When a wolf dies, its owner is told its name and later picks up the
 * pelt it drops.
 */
package com.obsaro.event;

import static com.obsaro.Pack.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.Pack;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.init.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class WolfEventHandlerTest {

	@Test
	void lastStandRushesTheWolvesOnceTheOwnerIsBadlyHurt() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.tamed(owner, 3.5, 0.5);
		run(owner, "/tw follow");
		Zombie zombie = Pack.zombie(owner.serverLevel(), 12.5, 0.5);
		DamageSource bite = owner.serverLevel().damageSources().mobAttack(zombie);
		// Ten points alone do not trigger the last stand. Eleven ticks let the hit immunity from
		// the first blow run down, so the 4 points after it land in full.
		owner.hurt(bite, 10);
		assertFalse(wolf.hasEffect(MobEffects.DAMAGE_RESISTANCE));
		Pack.game.tick(11);
		owner.hurt(bite, 4);
		assertTrue(wolf.hasEffect(MobEffects.DAMAGE_RESISTANCE) && wolf.hasEffect(MobEffects.MOVEMENT_SPEED));
		assertEquals(zombie, wolf.getTarget());
		assertTrue(Pack.told(owner).contains("Last stand! 1 wolves rush to your side"));
	}

	@Test
	void ownerIsToldWhenItsWolfDiesAndFindsItsPelt() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.tamed(owner, 2.5, 0.5);
		wolf.setCustomName(Component.literal("Rex"));
		// Drowning damage of 1000 kills the wolf at once.
		wolf.hurt(owner.serverLevel().damageSources().drown(), 1000);
		assertEquals(List.of("Rex has died"), Pack.told(owner));
		// Standing on the spot where the wolf died lets the owner pick up the pelt within 20
		// ticks.
		owner.moveTo(wolf.getX(), wolf.getY(), wolf.getZ());
		assertTrue(Pack.until(20, () -> owner.getInventory().items.stream().anyMatch(s -> s.is(ModItems.TIMBER_PELT.get()))));
	}
}
