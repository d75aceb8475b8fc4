/*
 * Server-side game event listeners for the wolf mod. Shift-clicking another player with an empty
 * hand marks that player as prey for the nearest owned wolf set to HUNT_PLAYER. A tame wolf's
 * death is reported to its player owner, and rabid bites are limited per victim. A badly hurt
 * player can also trigger a last-stand pack response. Each handler returns early when it runs on
 * the client side or when the entities do not match, and the only state kept here is the
 * per-player last-stand cooldown map.
 */
package com.obsaro.event;

import com.obsaro.config.ObsaRoConfig;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;
import com.obsaro.util.ObsaRoPackAbilities;
import com.obsaro.util.RabiesHelper;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "obsaro")
public final class WolfEventHandler {

    private WolfEventHandler() {
    }

    /**
     * Runs on every entity right-click; a failed check returns before anything is cancelled, so
     * the vanilla interaction stays untouched.
     */
    @SubscribeEvent
    public static void onMarkHuntTarget(PlayerInteractEvent.EntityInteract event) {
        // 未启用「狩猎玩家」标记功能时，不拦截玩家之间的常规交互。
        if (!ObsaRoConfig.huntPlayerEnabled()) {
            return;
        }
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getTarget() instanceof Player prey)) {
            return;
        }
        Player owner = event.getEntity();
        if (prey == owner) {
            return;
        }
        // Marking needs sneaking with an empty main hand, so using a held item on a player is
        // never intercepted.
        if (!owner.isShiftKeyDown() || !owner.getMainHandItem().isEmpty()) {
            return;
        }

        // The owner's box grows by 48 on each side, and only wolves the owner tamed that are set
        // to HUNT_PLAYER are collected.
        AABB search = owner.getBoundingBox().inflate(48.0D);
        List<ObsaRoEntity> wolves =
            event.getLevel()
                .getEntitiesOfClass(
                    ObsaRoEntity.class,
                    search,
                    candidate -> candidate.isTame()
                        && candidate.isOwnedBy(owner)
                        && candidate.getWolfCommand() == WolfCommand.HUNT_PLAYER
                );
        if (wolves.isEmpty()) {
            return;
        }
        // Of several matching wolves, only the one closest to the owner takes the target; wolves 4
        // and 10 blocks away give squared distances 16 and 100, so the first wins.
        ObsaRoEntity wolf = wolves.stream()
            .min(Comparator.comparingDouble(w -> w.distanceToSqr(owner)))
            .orElse(null);
        if (wolf == null) {
            return;
        }

        wolf.setHuntTarget(prey);
        // Cancelling with SUCCESS stops any further handling of the click once a wolf has the
        // prey.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (owner instanceof ServerPlayer serverOwner) {
            serverOwner.displayClientMessage(
                Component.translatable("command.obsaro.hunt_player_mark", prey.getDisplayName()),
                true
            );
        }
    }

    @SubscribeEvent
    public static void onWolfDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof ObsaRoEntity wolf)) {
            return;
        }
        if (!wolf.isTame()) {
            return;
        }
        LivingEntity owner = wolf.getOwner();
        if (owner instanceof ServerPlayer player) {
            player.displayClientMessage(Component.translatable("obsaro.wolf_died", wolf.getDisplayName()), false);
        }
    }

    /**
     * 患狂犬病的非玩家攻击者再次咬已咬过的同一实体时，伤害改为 0；其他情况正常结算。
     */
    @SubscribeEvent
    public static void onRabiesBlockRepeatDamage(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        Entity source = event.getSource().getEntity();
        if (!(source instanceof LivingEntity attacker)) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity victim)) {
            return;
        }
        if (!RabiesHelper.hasRabies(attacker)) {
            return;
        }
        // Player attackers keep full damage here; their repeat bites are filtered in
        // onRabiesSpread instead.
        if (attacker instanceof Player) {
            return;
        }
        if (RabiesHelper.hasBitten(attacker, victim.getUUID())) {
            event.setNewDamage(0.0F);
        }
    }

    @SubscribeEvent
    public static void onRabiesSpread(LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (event.getNewDamage() <= 0.0F) {
            return;
        }
        Entity source = event.getSource().getEntity();
        if (!(source instanceof LivingEntity attacker)) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity victim)) {
            return;
        }
        // Only rabid players spread rabies through this handler, and a victim that hasBitten
        // already reports for the attacker is skipped before onMeleeHit.
        if (attacker instanceof Player && RabiesHelper.hasRabies(attacker)) {
            if (RabiesHelper.hasBitten(attacker, victim.getUUID())) {
                return;
            }
            RabiesHelper.onMeleeHit(attacker, victim);
        }
    }

    @SubscribeEvent
    public static void onOwnerDamaged(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!ObsaRoConfig.lastStandEnabled()) {
            return;
        }
        // Fires only at or below the configured fraction of max health; with max 20 and fraction
        // 0.25 the limit is 5, so health 5 passes and 5.5 returns.
        if (player.getHealth() > player.getMaxHealth() * ObsaRoConfig.lastStandHealthFraction()) {
            return;
        }
        long now = player.level().getGameTime();
        Long last = LAST_STAND_COOLDOWN.get(player.getUUID());
        // Cooldown of 300 game ticks per player: a trigger at tick 1000 blocks the next one until
        // tick 1300.
        if (last != null && now - last < 300L) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        if (!player.canAttack(attacker)) {
            return;
        }
        // The cooldown is stamped only after the attacker checks pass, so hits from non-living
        // sources or from targets the player cannot attack do not use it up.
        LAST_STAND_COOLDOWN.put(player.getUUID(), now);

        ObsaRoPackAbilities.triggerLastStand(player, attacker);
    }

    private static final Map<UUID, Long> LAST_STAND_COOLDOWN = new ConcurrentHashMap<>();
}
