/*
 * Spreads a rabies effect among living entities and drives how infected ones behave. Untamed pack
 * wolves can become permanent carriers. Infection passes through melee bites handled in onMeleeHit
 * and through strikes made in the tick routines. Each biter keeps a list of target UUIDs in its
 * persistent data and bites each target only once. tickRabiesBehavior sends carriers, players and
 * other entities to separate routines. Tamed animals are never infected through infect.
 */
package com.obsaro.util;

import com.obsaro.config.ObsaRoConfig;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.init.ModEffects;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class RabiesHelper {
	/**
	 * Persistent-data key for the list of target UUIDs, stored as strings, that this entity has
	 * already bitten.
	 */
	private static final String BITTEN_UUIDS = "ObsaroRabiesBitten";
	/**
	 * Damage dealt by a strike from an entity with no attack damage attribute.
	 */
	private static final float PASSIVE_RABIES_DAMAGE = 2.0f;

	private RabiesHelper() {}

	public static boolean isEnabled() {
		return ObsaRoConfig.rabiesEnabled();
	}

	public static boolean hasRabies(LivingEntity entity) {
		return entity.hasEffect(ModEffects.RABIES);
	}

	public static boolean isCarrier(LivingEntity entity) {
		// Only untamed pack wolves count as carriers, so an infected tamed wolf or any other
		// infected mob is not one.
		return entity instanceof ObsaRoEntity wolf
			&& !wolf.isTame() && hasRabies(entity);
	}

	public static boolean isPet(LivingEntity entity) {
		if (entity instanceof TamableAnimal tamable && tamable.isTame()) {
			return true;
		}
		return entity instanceof ObsaRoEntity wolf && wolf.isTame();
	}

	public static boolean canReceiveRabies(LivingEntity entity) {
		if (!isEnabled() || entity.level().isClientSide()) {
			return false;
		}
		if (isPet(entity)) {
			return false;
		}
		if (entity instanceof ObsaRoEntity wolf && wolf.isTame()) {
			return false;
		}
		// Entities that are already infected are refused, so a new bite does not restart the
		// timer.
		return !hasRabies(entity);
	}

	public static void makeWildRabiesCarrier(ObsaRoEntity wolf) {
		if (!isEnabled() || wolf.isTame() || wolf.level().isClientSide()) {
			return;
		}
		applyCarrierEffect(wolf);
	}

	public static void forceRabiesCarrier(ObsaRoEntity wolf) {
		// Unlike makeWildRabiesCarrier, this ignores the config switch.
		if (wolf.isTame() || wolf.level().isClientSide()) {
			return;
		}
		applyCarrierEffect(wolf);
	}

	private static void applyCarrierEffect(ObsaRoEntity wolf) {
		// A duration of -1 makes the effect infinite, so a carrier's rabies does not wear off.
		wolf.addEffect(new MobEffectInstance(ModEffects.RABIES,
			-1, 0, false, true, true));
	}

	public static void infect(LivingEntity entity) {
		if (!canReceiveRabies(entity)) {
			return;
		}

		// Anyone else infected gets a finite effect of the configured length at amplifier 0.
		entity.addEffect(new MobEffectInstance(ModEffects.RABIES,
			ObsaRoConfig.rabiesDurationTicks(), 0, false, true, true));

		if (entity instanceof Player player) {
			player.displayClientMessage(
				Component.translatable("effect.obsaro.rabies.contracted"), true);
		}
	}

	/**
	 * Each infected attacker may bite a given target once, then must find another.
	 */
	public static void onMeleeHit(LivingEntity attacker, LivingEntity target) {
		if (!isEnabled() || attacker.level().isClientSide()) {
			return;
		}
		if (!hasRabies(attacker)) {
			return;
		}
		// Tamed pack wolves never pass rabies on by melee, even while infected.
		if (attacker instanceof ObsaRoEntity wolf && wolf.isTame()) {
			return;
		}

		// The target is marked before infection is tried, so an immune pet still counts as bitten.
		// The carrier then calms down straight away through finishCarrierBite.
		if (attacker instanceof ObsaRoEntity carrier && isCarrier(carrier)) {
			if (hasBitten(carrier, target.getUUID())) {
				return;
			}
			markBitten(carrier, target);
			finishCarrierBite(carrier);
			if (canReceiveRabies(target)) {
				infect(target);
			}
			return;
		}

		// Other infected attackers, players included, also bite each target only once, but they
		// keep their current aggression.
		if (hasBitten(attacker, target.getUUID())) {
			return;
		}
		markBitten(attacker, target);
		if (canReceiveRabies(target)) {
			infect(target);
		}
	}

	public static boolean hasBitten(LivingEntity attacker, UUID targetId) {
		return hasUuidInList(attacker, BITTEN_UUIDS, targetId);
	}

	private static void markBitten(LivingEntity attacker, LivingEntity target) {
		addUuidToList(attacker, BITTEN_UUIDS, target.getUUID());
	}

	public static boolean shouldCarrierAttack(ObsaRoEntity wolf, LivingEntity target) {
		return isCarrier(wolf) && !hasBitten(wolf, target.getUUID());
	}

	public static void tickRabiesBehavior(LivingEntity entity) {
		if (!isEnabled() || entity.level().isClientSide()) {
			return;
		}
		// Tamed or uninfected pack wolves fall through to the generic branch below.
		if (entity instanceof ObsaRoEntity wolf && isCarrier(wolf)) {
			tickCarrierAggression(wolf);
			return;
		}
		if (entity instanceof Player player) {
			tickFrenzy(player);
			return;
		}
		// Any other entity has its own targeting wiped on every call, then is steered by
		// tickMobAggression on every tenth tick.
		suppressRabidMobVanillaAi(entity);
		tickMobAggression(entity);
	}

	private static void suppressRabidMobVanillaAi(LivingEntity mob) {
		if (!(mob instanceof Mob creature)) {
			return;
		}
		Player nearest = mob.level().getNearestPlayer(mob, ObsaRoConfig.rabiesAggroRadius());
		// Once the nearest player has been bitten, pursuit stops. Otherwise vanilla target and
		// aggression are cleared, so only the steering in tickMobAggression decides whom to chase.
		if (nearest != null && hasBitten(mob, nearest.getUUID())) {
			finishMobBite(mob);
			return;
		}
		creature.setTarget(null);
		creature.setAggressive(false);
	}

	private static void tickCarrierAggression(ObsaRoEntity wolf) {
		// Runs on every tenth tick, such as tickCount 0, 10 and 20.
		if (wolf.tickCount % 10 != 0) {
			return;
		}

		Player nearest = wolf.level().getNearestPlayer(wolf,
			ObsaRoConfig.rabiesAggroRadius());
		if (nearest == null || !nearest.isAlive()) {
			wolf.setTarget(null);
			return;
		}
		// A player who was already bitten is dropped and the wolf halts. It goes after someone new
		// only when that person is the nearest player.
		if (!shouldCarrierAttack(wolf, nearest)) {
			wolf.setTarget(null);
			wolf.getNavigation().stop();
			return;
		}

		wolf.setTarget(nearest);
		wolf.getNavigation().moveTo(nearest, 1.3);
	}

	private static void finishCarrierBite(ObsaRoEntity wolf) {
		// Clearing the target, last attacker, path and aggression together leaves the wolf nothing
		// to keep chasing after its one bite.
		wolf.setTarget(null);
		wolf.setLastHurtByMob(null);
		wolf.getNavigation().stop();
		wolf.setAggressive(false);
	}

	private static void finishMobBite(LivingEntity mob) {
		if (mob instanceof Mob creature) {
			creature.setTarget(null);
			creature.setLastHurtByMob(null);
			creature.getNavigation().stop();
		}
	}

	private static void tickMobAggression(LivingEntity mob) {
		if (mob.tickCount % 10 != 0) {
			return;
		}

		Player nearest = mob.level().getNearestPlayer(mob, ObsaRoConfig.rabiesAggroRadius());
		if (nearest == null || !nearest.isAlive()) {
			return;
		}
		if (hasBitten(mob, nearest.getUUID())) {
			finishMobBite(mob);
			return;
		}

		// Living entities that are not Mobs cannot path, so they strike only when a player is
		// already close.
		if (mob instanceof Mob creature) {
			creature.getNavigation().moveTo(nearest, 1.2);
		}

		double radius = ObsaRoConfig.rabiesFrenzyRadius();
		// A strike needs the player inside the frenzy radius and in sight. Otherwise the mob just
		// keeps approaching.
		if (mob.distanceToSqr(nearest) > radius * radius || !mob.hasLineOfSight(nearest)) {
			return;
		}

		// The bite is recorded only when a hit lands, so a failed strike is retried ten ticks
		// later.
		if (performRabiesStrike(mob, nearest)) {
			markBitten(mob, nearest);
			if (canReceiveRabies(nearest)) {
				infect(nearest);
			}
			finishMobBite(mob);
		}
	}

	private static void tickFrenzy(Player player) {
		int cooldown = ObsaRoConfig.rabiesFrenzyCooldownTicks();
		// A cooldown of 0 or less skips the modulo and allows a strike every tick. With 40, the
		// player lashes out on ticks 0, 40, 80 and so on.
		if (cooldown > 0 && player.tickCount % cooldown != 0) {
			return;
		}

		// Frenzy strikes neither check nor update the bitten list, so the same nearest target can
		// be hit again on every cooldown.
		LivingEntity target = findFrenzyTarget(player);
		if (target == null) {
			return;
		}

		if (!performRabiesStrike(player, target)) {
			return;
		}

		if (canReceiveRabies(target)) {
			infect(target);
		}

		if (player instanceof ServerPlayer serverPlayer) {
			serverPlayer.displayClientMessage(
				Component.translatable("effect.obsaro.rabies.frenzy"), true);
		}
	}

	/**
	 * Players deal their attack damage directly; mobs with an attack attribute use their melee attack,
	 * others deal a small fixed hit.
	 */
	private static boolean performRabiesStrike(LivingEntity attacker, LivingEntity target) {
		boolean hurt;
		if (attacker instanceof Player player) {
			// Player damage is the attack damage attribute with a floor of 1, so 0.5 becomes 1 and
			// 6 stays 6.
			float damage = (float) Math.max(1.0f, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
			hurt = target.hurt(player.damageSources().playerAttack(player), damage);
		} else if (attacker.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)) {
			hurt = attacker.doHurtTarget(target);
		} else {
			DamageSource source = attacker.damageSources().mobAttack(attacker);
			hurt = target.hurt(source, PASSIVE_RABIES_DAMAGE);
		}

		// Particles appear only when the hit landed.
		if (hurt && attacker.level() instanceof ServerLevel level) {
			level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
				attacker.getX(), attacker.getY() + attacker.getBbHeight() * 0.6, attacker.getZ(),
				3, 0.2, 0.1, 0.2, 0.0);
		}

		return hurt;
	}

	private static boolean isFrenzyTarget(LivingEntity infected, LivingEntity candidate) {
		// Spectators and the infected entity itself are never picked, but other players and
		// hostile mobs can be targets.
		if (candidate == infected || !candidate.isAlive() || candidate.isSpectator()) {
			return false;
		}
		if (isPet(candidate)) {
			return false;
		}
		return infected.hasLineOfSight(candidate);
	}

	private static LivingEntity findFrenzyTarget(LivingEntity infected) {
		double radius = ObsaRoConfig.rabiesFrenzyRadius();
		// The search box is a cube of half-width radius, so candidates near its corners can be
		// farther away than the radius. The nearest by squared distance wins, or null is returned
		// when none qualify.
		List<LivingEntity> candidates = infected.level().getEntitiesOfClass(LivingEntity.class,
			infected.getBoundingBox().inflate(radius),
			candidate -> isFrenzyTarget(infected, candidate));

		return candidates.stream()
			.min(Comparator.comparingDouble(infected::distanceToSqr))
			.orElse(null);
	}

	private static boolean hasUuidInList(LivingEntity entity, String key, UUID targetId) {
		// getList yields an empty list when the key is missing or holds another tag type, so an
		// entity that has never bitten reports false.
		ListTag list = entity.getPersistentData().getList(key, Tag.TAG_STRING);
		String target = targetId.toString();
		for (int i = 0; i < list.size(); i++) {
			if (target.equals(list.getString(i))) {
				return true;
			}
		}
		return false;
	}

	private static void addUuidToList(LivingEntity entity, String key, UUID targetId) {
		// Skipping duplicates keeps each UUID in the list at most once.
		if (hasUuidInList(entity, key, targetId)) {
			return;
		}
		ListTag list = entity.getPersistentData().getList(key, Tag.TAG_STRING);
		list.add(StringTag.valueOf(targetId.toString()));
		// The list is stored back because, when the key was absent, getList returned a new list
		// that is not attached to the compound.
		entity.getPersistentData().put(key, list);
	}

	public static void clearRabiesData(LivingEntity entity) {
		// Only the bite history is removed; the rabies effect itself stays.
		entity.getPersistentData().remove(BITTEN_UUIDS);
	}

	public static void tryAssignWildRabies(ObsaRoEntity wolf) {
		if (!isEnabled() || wolf.isTame() || wolf.level().isClientSide()) {
			return;
		}
		// nextFloat lies in [0,1). A chance of 0.05 makes about one wild wolf in twenty a carrier,
		// 0 makes none, and 1 or more makes every wolf one.
		if (wolf.getRandom().nextFloat() < ObsaRoConfig.rabiesWildChance()) {
			makeWildRabiesCarrier(wolf);
		}
	}

	public static void tickCarrierParticles(ObsaRoEntity wolf) {
		// Emits one sneeze particle every 25 ticks near the top of the carrier's body. This check
		// does not consult the config switch.
		if (!isCarrier(wolf) || wolf.tickCount % 25 != 0) {
			return;
		}
		if (wolf.level() instanceof ServerLevel level) {
			level.sendParticles(ParticleTypes.SNEEZE,
				wolf.getX(), wolf.getY() + wolf.getBbHeight() * 0.85, wolf.getZ(),
				1, 0.1, 0.05, 0.1, 0.0);
		}
	}
}
