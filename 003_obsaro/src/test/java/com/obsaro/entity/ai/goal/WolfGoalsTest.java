/*
 * Runs the wolf's AI in the live world. Each /tw command swaps the active goals, and until waits
 * for the matching behaviour: following, sitting still, wandering off, joining the owner's fight,
 * guarding and hunting. Further tests check which players the wolf bites and the timed hunt of a
 * marked player.
 */
package com.obsaro.entity.ai.goal;

import static com.obsaro.Pack.click;
import static com.obsaro.Pack.run;
import static com.obsaro.Pack.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.Pack;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WolfGoalsTest {

	@Test
	void eachCommandSwitchesTheGoalsWhichThenAct() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		Pack.game.server.getPlayerList().op(owner);
		// In creative mode the zombies never target the owner, so every target comes from the
		// wolf's own goals.
		run(owner, "/gamemode creative");
		ServerLevel level = owner.serverLevel();
		ObsaRoEntity wolf = Pack.tamed(owner, 20.5, 0.5);
		run(owner, "/tw follow");
		assertTrue(until(100, () -> wolf.distanceTo(owner) < 4));

		run(owner, "/tw stay");
		owner.moveTo(-20.5, 64, 0.5);
		Pack.game.tick(10);
		// Ten ticks let the wolf sit down before its seat is recorded. Forty more must not move it
		// by 0.1 or more.
		Vec3 seat = wolf.position();
		Pack.game.tick(40);
		assertTrue(wolf.isInSittingPose() && wolf.position().distanceTo(seat) < 0.1);

		run(owner, "/tw wander");
		assertTrue(until(400, () -> wolf.position().distanceTo(seat) > 1));

		run(owner, "/tw assist");
		Zombie first = Pack.zombie(level, wolf.getX() + 6, wolf.getZ());
		Pack.game.tick(40);
		// In assist mode a nearby zombie alone draws no target. Only the owner's hit on it does,
		// within 20 ticks.
		assertNull(wolf.getTarget());
		owner.attack(first);
		assertTrue(until(20, () -> wolf.getTarget() == first));
		first.discard();

		run(owner, "/tw guard");
		Zombie second = Pack.zombie(level, wolf.getX() + 8, wolf.getZ());
		// Guard picks up a zombie 8 blocks away without any hit.
		assertTrue(until(40, () -> wolf.getTarget() == second));
		second.discard();

		run(owner, "/tw hunt");
		Zombie third = Pack.zombie(level, wolf.getX() - 10, wolf.getZ());
		// Hunt goes after a zombie 10 blocks away within 100 ticks.
		assertTrue(until(100, () -> wolf.getTarget() == third));
	}

	@Test
	void wolfKillsMonstersBitesOnlyPlayersThatHitItUntilTheyDieAndIgnoresItsOwnersBlows() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.tamed(owner, 2.5, 0.5);
		ServerPlayer stranger = Pack.game.addPlayer("Stranger");
		stranger.moveTo(6.5, 64, 0.5);
		run(owner, "/tw hunt");
		Zombie zombie = Pack.zombie(owner.serverLevel(), 14.5, 0.5);
		assertTrue(until(200, () -> !zombie.isAlive()));

		// The owner hitting another player does not turn the wolf on that player, and the owner's
		// own blow leaves the wolf at full health.
		owner.attack(stranger);
		Pack.game.tick(20);
		assertNotEquals(stranger, wolf.getTarget());
		owner.attack(wolf);
		assertEquals(wolf.getMaxHealth(), wolf.getHealth());

		float beforeBite = stranger.getHealth();
		// A stranger's hit hurts the wolf and makes the stranger its target, and the wolf's bites
		// then lower the stranger's health.
		stranger.attack(wolf);
		assertTrue(wolf.getHealth() < wolf.getMaxHealth());
		assertEquals(stranger, wolf.getTarget());
		assertTrue(until(100, () -> stranger.getHealth() < beforeBite));

		// Once the stranger is dead the wolf lets go of him and regenerates again.
		assertTrue(until(200, () -> !stranger.isAlive()));
		float bitten = wolf.getHealth();
		assertTrue(until(80, () -> wolf.getHealth() > bitten));
	}

	@Test
	void markedPlayerIsStalkedAttackedForTenSecondsThenTheWolfReturns() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.tamed(owner, 2.5, 0.5);
		ServerPlayer prey = Pack.game.addPlayer("Prey");
		prey.moveTo(24.5, 64, 0.5);
		// Amplifier 4 resistance without an end keeps the prey alive through the whole hunt.
		prey.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, -1, 4, false, true));
		// Six sneaking clicks from a freshly tamed wolf end on HUNT_PLAYER, the sixth step of the
		// cycle.
		for (int i = 0; i < 6; i++) {
			click(owner, wolf, ItemStack.EMPTY, true);
		}
		assertEquals(WolfCommand.HUNT_PLAYER, wolf.getWolfCommand());
		// Reading the messages here clears earlier lines, so only the hunt's three lines are
		// compared at the end.
		Pack.told(owner);
		click(owner, prey, ItemStack.EMPTY, true);
		assertTrue(until(100, () -> wolf.distanceTo(prey) < 3 && prey.getLastHurtByMob() == wolf));
		// 150 ticks after contact the hunt is still on. Within another 100 the wolf gives up,
		// switches to WANDER and is back beside the owner.
		Pack.game.tick(150);
		assertEquals(WolfCommand.HUNT_PLAYER, wolf.getWolfCommand());
		assertTrue(until(100, () -> wolf.getWolfCommand() == WolfCommand.WANDER));
		assertTrue(wolf.distanceTo(owner) < 4);
		assertEquals(java.util.List.of("Your wolf marks Prey as prey", "Your wolf is stalking Prey", "Your wolf returns from the hunt"),
				Pack.told(owner));
	}
}
