/*
 * Covers the wolf entity itself. It checks that owner, command, guard position and collar survive
 * save and load, that the wolf slowly heals and that wild wolves despawn. It also tests natural
 * spawning with rabies, taming by meat under the pack cap and the owner's click interactions. Bond
 * levels, breeding and the rules driven by config values are checked last. Config values are set
 * directly through ObsaRoConfig while the game runs.
 */
package com.obsaro.entity;

import static com.obsaro.Pack.click;
import static com.obsaro.Pack.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsaro.Pack;
import com.obsaro.config.ObsaRoConfig;
import com.obsaro.init.ModEntities;
import com.obsaro.util.RabiesHelper;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ObsaRoEntityTest {

	@Test
	void wolfSavesLoadsRegeneratesAndWildOnesDespawn() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ServerLevel level = owner.serverLevel();
		ObsaRoEntity wolf = Pack.tamed(owner, 3.5, 0.5);
		wolf.setGuardPos(new BlockPos(3, 64, 0));
		wolf.setWolfCommand(WolfCommand.GUARD);
		wolf.setCollarColor(DyeColor.BLUE);
		ObsaRoEntity copy = ModEntities.PACK_WOLF.get().create(level);
		CompoundTag saved = new CompoundTag();
		// Writing into a fresh tag and reading it into a new wolf checks the round trip without
		// adding the copy to the world.
		wolf.addAdditionalSaveData(saved);
		copy.readAdditionalSaveData(saved);
		assertTrue(copy.isOwnedBy(owner));
		assertEquals(WolfCommand.GUARD, copy.getWolfCommand());
		assertEquals(new BlockPos(3, 64, 0), copy.getGuardPos().orElseThrow());
		assertEquals(DyeColor.BLUE, copy.getCollarColor());

		wolf.setHealth(30);
		// Sixty ticks heal exactly one point, from 30 to 31.
		Pack.game.tick(60);
		assertEquals(31, wolf.getHealth());

		// At x 200 the wild wolf is far from the player at 0.5 and is removed within one tick,
		// while a tame wolf at the same spot stays.
		ObsaRoEntity wild = Pack.wolf(level, 200, 0);
		ObsaRoEntity tame = Pack.tamed(owner, 200, 2);
		Pack.game.tick(1);
		assertTrue(wild.isRemoved());
		assertFalse(tame.isRemoved());
	}

	@Test
	void wildWolvesSpawnOnGrassNearThePlayerSomeInPacksOrRabidUnlessTurnedOff() {
		Pack.owner(0.5, 0.5);
		ServerLevel level = Pack.game.server.overworld();
		// The player moves to a far area, and a 32 by 32 patch of grass (3024 to 3055) is laid at
		// y 63 for spawns.
		Pack.game.run("/tp 3000 64 3000");
		Pack.game.run("/fill 3024 63 3024 3055 63 3055 minecraft:grass_block");
		// With the rabies chance at 1.0, more than 15 rabid wolves must appear over fifteen
		// cycles, and the total must still be larger than the rabid count.
		ObsaRoConfig.RABIES_WILD_CHANCE.set(1.0);
		AABB grass = new AABB(3000, 60, 3000, 3080, 70, 3080);
		int spawned = 0;
		int rabid = 0;
		for (int cycle = 0; cycle < 15; cycle++) {
			// Each cycle waits until game time reaches a multiple of 400 and counts the live
			// wolves in the box, then teleports away for a tick and back.
			Pack.until(400, () -> level.getGameTime() % 400 == 0);
			List<ObsaRoEntity> wolves = level.getEntitiesOfClass(ObsaRoEntity.class, grass, ObsaRoEntity::isAlive);
			spawned += wolves.size();
			rabid += (int) wolves.stream().filter(RabiesHelper::isCarrier).count();
			Pack.game.run("/tp 3300 64 3000");
			Pack.game.tick(1);
			Pack.game.run("/tp 3000 64 3000");
		}
		assertTrue(rabid > 15);
		assertTrue(spawned > rabid);

		ObsaRoConfig.ENABLE_NATURAL_SPAWN.set(false);
		// After spawning is switched off, 800 ticks must leave no live wolf in the box, so the
		// ones already there are gone as well.
		Pack.game.tick(800);
		assertTrue(level.getEntitiesOfClass(ObsaRoEntity.class, grass, ObsaRoEntity::isAlive).isEmpty());
	}

	@Test
	void feedingMeatTamesTheWolfUnlessThePackIsFull() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.wolf(owner.serverLevel(), 2.5, 0.5);
		ItemStack beef = new ItemStack(Items.BEEF, 10);
		// Each click uses one beef from the stack of 10, leaving 4. The fifth reply shows progress
		// 5 / 6 and the sixth the join message.
		for (int i = 0; i < 6; i++) {
			click(owner, wolf, beef, false);
		}
		assertTrue(wolf.isTame() && wolf.isOwnedBy(owner));
		assertEquals(4, beef.getCount());
		List<String> said = told(owner);
		assertEquals("Taming: 5 / 6", said.get(4));
		assertEquals("The timber wolf joins your pack!", said.get(5));

		// With a cap of 1, the owner's first wolf fills the pack, so six feeds leave the second
		// wolf wild and end with the full-pack line.
		ObsaRoConfig.MAX_WOLVES_PER_PLAYER.set(1);
		ObsaRoEntity second = Pack.wolf(owner.serverLevel(), -2.5, 0.5);
		for (int i = 0; i < 6; i++) {
			click(owner, second, new ItemStack(Items.BEEF), false);
		}
		assertFalse(second.isTame());
		assertEquals("Your pack is full (1 wolves)", told(owner).get(5));
	}

	@Test
	void ownerCyclesTheCommandDyesTheCollarArmoursAndFeedsItsWolf() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.tamed(owner, 2.5, 0.5);
		click(owner, wolf, ItemStack.EMPTY, true);
		assertEquals(WolfCommand.FOLLOW_PROTECT, wolf.getWolfCommand());
		assertEquals(List.of("Command: Follow & Protect"), told(owner));

		click(owner, wolf, new ItemStack(Items.BLUE_DYE), false);
		assertEquals(DyeColor.BLUE, wolf.getCollarColor());
		click(owner, wolf, new ItemStack(Items.WOLF_ARMOR), false);
		assertTrue(wolf.getItemBySlot(EquipmentSlot.BODY).is(Items.WOLF_ARMOR));
		assertTrue(Pack.advanced(owner, "armored_wolf"));

		// Beef on a hurt wolf heals 4 points, from 40 to 44, and raises the bond by one.
		wolf.setHealth(40);
		click(owner, wolf, new ItemStack(Items.BEEF), false);
		assertEquals(44, wolf.getHealth());
		assertEquals(1, wolf.getBondLevel());
	}

	@Test
	void bondLevelsRaiseHealthAndDamageUpToBondMax() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity wolf = Pack.tamed(owner, 2.5, 0.5);
		wolf.setHealth(10);
		// Five beef raise the bond to 5. Together with the 68 seen at bond 2 below, max health
		// rises 4 per level: 68 + 3 × 4 = 80.
		for (int i = 0; i < 5; i++) {
			click(owner, wolf, new ItemStack(Items.BEEF), false);
		}
		assertEquals(5, wolf.getBondLevel());
		assertEquals(80, wolf.getMaxHealth());
		assertEquals(17.5, wolf.getAttributeValue(Attributes.ATTACK_DAMAGE));
		assertTrue(Pack.advanced(owner, "bond_max"));
	}

	@Test
	void twoTamedWolvesInLoveBreedATamedPup() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ObsaRoEntity mother = Pack.tamed(owner, 2.5, 0.5);
		ObsaRoEntity father = Pack.tamed(owner, 6.5, 0.5);
		// One beef each puts both tamed wolves in love. A single baby must appear within 200
		// ticks, already tamed to the owner.
		click(owner, mother, new ItemStack(Items.BEEF), false);
		click(owner, father, new ItemStack(Items.BEEF), false);
		AABB around = owner.getBoundingBox().inflate(16);
		assertTrue(Pack.until(200, () -> owner.level().getEntitiesOfClass(ObsaRoEntity.class, around, ObsaRoEntity::isBaby).size() == 1));
		ObsaRoEntity pup = owner.level().getEntitiesOfClass(ObsaRoEntity.class, around, ObsaRoEntity::isBaby).get(0);
		assertTrue(pup.isTame() && pup.isOwnedBy(owner));
		assertTrue(Pack.advanced(owner, "family"));
	}

	@Test
	void rulesCycleOrderPackCapBondThresholdAndOneRabidBitePerTarget() {
		ServerPlayer owner = Pack.owner(0.5, 0.5);
		ServerLevel level = owner.serverLevel();
		ObsaRoEntity wolf = Pack.tamed(owner, 2.5, 0.5);
		// Each call makes one sneaking click and returns the new command. The seven-step cycle
		// starts at Follow & Protect and ends at WANDER.
		Supplier<WolfCommand> next = () -> {
			click(owner, wolf, ItemStack.EMPTY, true);
			return wolf.getWolfCommand();
		};
		assertEquals(List.of(WolfCommand.FOLLOW_PROTECT, WolfCommand.GUARD, WolfCommand.STAY, WolfCommand.HUNT, WolfCommand.ASSIST,
				WolfCommand.HUNT_PLAYER, WolfCommand.WANDER), Stream.generate(next).limit(7).toList());
		ObsaRoConfig.ENABLE_HUNT_PLAYER.set(false);
		// Without HUNT_PLAYER the cycle has six steps, so six clicks starting from WANDER come
		// back to WANDER.
		assertEquals(WolfCommand.WANDER, Stream.generate(next).limit(6).toList().get(5));

		Function<ObsaRoEntity, Boolean> tame = candidate -> {
			for (int i = 0; i < 6; i++) {
				click(owner, candidate, new ItemStack(Items.BEEF), false);
			}
			return candidate.isTame();
		};
		// At a cap of 2 the second wolf is tamed and the third refused. Setting the cap to 0 then
		// lets the third one join, so 0 removes the limit.
		ObsaRoConfig.MAX_WOLVES_PER_PLAYER.set(2);
		assertTrue(tame.apply(Pack.wolf(level, -2.5, 0.5)));
		ObsaRoEntity third = Pack.wolf(level, 0.5, 2.5);
		assertFalse(tame.apply(third));
		ObsaRoConfig.MAX_WOLVES_PER_PLAYER.set(0);
		assertTrue(tame.apply(third));

		// With the bond capped at 2, the first beef gives bond 1 without bond_max. The third
		// cannot pass 2, and reaching 2 grants the advancement.
		ObsaRoConfig.MAX_BOND_LEVEL.set(2);
		wolf.setHealth(10);
		click(owner, wolf, new ItemStack(Items.BEEF), false);
		assertFalse(Pack.advanced(owner, "bond_max"));
		click(owner, wolf, new ItemStack(Items.BEEF), false);
		click(owner, wolf, new ItemStack(Items.BEEF), false);
		assertEquals(2, wolf.getBondLevel());
		assertEquals(68, wolf.getMaxHealth());
		assertTrue(Pack.advanced(owner, "bond_max"));

		ObsaRoEntity carrier = Pack.wolf(level, -6.5, 0.5);
		RabiesHelper.forceRabiesCarrier(carrier);
		// A carrier's first bite on a target lands. With invulnerability reset the second is
		// refused, so each target gets one rabid bite.
		assertTrue(carrier.doHurtTarget(owner));
		owner.invulnerableTime = 0;
		assertFalse(carrier.doHurtTarget(owner));
		Zombie zombie = Pack.zombie(level, 6.5, 0.5);
		RabiesHelper.infect(zombie);
		// After onMeleeHit on the owner, the zombie's next hit still counts as landed but leaves
		// the owner's health as it was.
		RabiesHelper.onMeleeHit(zombie, owner);
		float health = owner.getHealth();
		assertTrue(zombie.doHurtTarget(owner));
		assertEquals(health, owner.getHealth());
	}
}
