/*
 * Group buffs for a player's wolves. applyPackRally scales the owner's effects with how many
 * wolves howled and speeds up nearby living wolves. triggerLastStand buffs nearby wolves under
 * combat commands and turns them on the attacker once the owner's health is low. scoutForOwner has
 * each eligible wolf report the hostile mob it can see that is closest to it. All three take their
 * switches, radii and durations from ObsaRoConfig and their wolf list from
 * ObsaRoHelper.getOwnedWolves.
 */
package com.obsaro.util;

import com.obsaro.config.ObsaRoConfig;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

/**
 * Abilities that draw on several of the owner's wolves at once.
 */
public final class ObsaRoPackAbilities {
	private ObsaRoPackAbilities() {}

	public static void applyPackRally(ServerPlayer owner, int howlingWolves) {
		if (!ObsaRoConfig.packRallyEnabled() || howlingWolves <= 0) {
			return;
		}

		// Effects stack by tier at amplifier 0, which is level I: one howl gives Speed, two add
		// Absorption, and three or more add Strength. With a 200-tick duration and 3 howlers, the
		// owner gets Speed and Absorption for 200 ticks and Strength for 160.
		int duration = ObsaRoConfig.packRallyDurationTicks();
		owner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, 0, false, true, true));
		if (howlingWolves >= 2) {
			owner.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, duration, 0, false, true, true));
		}
		if (howlingWolves >= 3) {
			owner.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, duration - 40, 0, false, true, true));
		}

		// Every living owned wolf within 48 blocks gets the speed boost, not only the ones that
		// howled. The squared distance is compared with 2304, which avoids a square root.
		for (ObsaRoEntity wolf : ObsaRoHelper.getOwnedWolves(owner)) {
			if (!wolf.isAlive() || wolf.distanceToSqr(owner) > 48.0 * 48.0) {
				continue;
			}
			wolf.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration - 20, 0, false, true, true));
			if (wolf.level() instanceof ServerLevel level) {
				level.sendParticles(ParticleTypes.NOTE,
					wolf.getX(), wolf.getY() + 1.2, wolf.getZ(),
					4, 0.25, 0.2, 0.25, 0.01);
			}
		}

		owner.displayClientMessage(
			Component.translatable("obsaro.pack_rally", howlingWolves),
			true);
	}

	public static void triggerLastStand(ServerPlayer owner, LivingEntity attacker) {
		if (!ObsaRoConfig.lastStandEnabled() || attacker == null || !attacker.isAlive()) {
			return;
		}
		// The ability runs only at or below the configured share of max health. For example, with
		// 20 max health and a fraction of 0.3, it triggers at 6 health or less.
		if (owner.getHealth() > owner.getMaxHealth() * ObsaRoConfig.lastStandHealthFraction()) {
			return;
		}

		int wolvesBuffed = 0;
		int duration = ObsaRoConfig.lastStandDurationTicks();
		for (ObsaRoEntity wolf : ObsaRoHelper.getOwnedWolves(owner)) {
			if (!wolf.isAlive() || wolf.distanceToSqr(owner) > 28.0 * 28.0) {
				continue;
			}
			WolfCommand cmd = wolf.getWolfCommand();
			// Wolves under any other command get no buff and are not counted.
			if (cmd != WolfCommand.FOLLOW_PROTECT && cmd != WolfCommand.HUNT
				&& cmd != WolfCommand.ASSIST && cmd != WolfCommand.GUARD) {
				continue;
			}
			// Amplifier 1 gives the wolf Speed II, while Resistance stays at level I.
			wolf.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, 1, false, true, true));
			wolf.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, 0, false, true, true));
			if (wolf.canAttack(attacker)) {
				wolf.setTarget(attacker);
			}
			// A wolf is counted even when canAttack rejects the attacker, because it still
			// received the buffs.
			wolvesBuffed++;
		}

		if (wolvesBuffed > 0) {
			owner.displayClientMessage(
				Component.translatable("obsaro.last_stand", wolvesBuffed),
				true);
			if (owner.level() instanceof ServerLevel level) {
				level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
					owner.getX(), owner.getY() + 1.0, owner.getZ(),
					6, 0.4, 0.3, 0.4, 0.02);
			}
		}
	}

	public static int scoutForOwner(ServerPlayer owner) {
		int pings = 0;
		double radius = ObsaRoConfig.scoutRadius();
		// Mobs are searched in a box around the owner, but wolves must be within the radius
		// measured as a sphere. A threat can therefore lie beyond the radius toward a corner of
		// the box.
		AABB scanBox = owner.getBoundingBox().inflate(radius);

		for (ObsaRoEntity wolf : ObsaRoHelper.getOwnedWolves(owner)) {
			if (!wolf.isAlive()) {
				continue;
			}
			WolfCommand cmd = wolf.getWolfCommand();
			// Wolves on ASSIST do not scout, unlike in the last stand.
			if (cmd != WolfCommand.HUNT && cmd != WolfCommand.FOLLOW_PROTECT
				&& cmd != WolfCommand.GUARD) {
				continue;
			}
			if (wolf.distanceToSqr(owner) > radius * radius) {
				continue;
			}

			List<Mob> threats = wolf.level().getEntitiesOfClass(Mob.class, scanBox,
				mob -> mob instanceof Enemy && mob.isAlive() && wolf.hasLineOfSight(mob));
			if (threats.isEmpty()) {
				continue;
			}

			Mob closest = threats.stream()
				.min(Comparator.comparingDouble(m -> m.distanceToSqr(wolf)))
				.orElse(null);
			if (closest == null) {
				continue;
			}

			// The threat is chosen by distance to the wolf, but the distance reported is from the
			// owner, cut down to whole blocks. Two wolves that see the same mob each send a ping.
			int dist = (int) Math.sqrt(closest.distanceToSqr(owner));
			owner.displayClientMessage(
				Component.translatable("obsaro.scout_ping",
					wolf.getDisplayName(), closest.getDisplayName(), dist),
				false);
			wolf.playGrowlAlert();
			pings++;
		}
		return pings;
	}
}
