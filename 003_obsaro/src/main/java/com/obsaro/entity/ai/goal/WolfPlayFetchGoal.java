/*
 * Plays fetch. The wolf looks for a bone item entity of its owner's within 128 blocks of the owner
 * that is either unclaimed or already claimed by this wolf. It claims the bone through
 * BoneToyHelper, chases it and picks it up, then carries it back and drops a new bone in front of
 * the owner. The carrying state is a flag on the wolf, so a wolf that is already carrying goes
 * straight to returning. Scans repeat every 20 ticks while no bone is tracked, and chasing
 * teleports the wolf when it is far away and its paths keep failing. A completed return shows a
 * message, grants an advancement and increases the bond with a server-side owner.
 */
package com.obsaro.entity.ai.goal;

import com.obsaro.advancement.ObsaRoAdvancements;
import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.init.ModItems;
import com.obsaro.util.BoneToyHelper;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class WolfPlayFetchGoal extends Goal {
    /**
     * 1.5 blocks, squared.
     */
    private static final double PICKUP_DISTANCE_SQR = 2.25;
    /**
     * 2 blocks, squared.
     */
    private static final double RETURN_DISTANCE_SQR = 4.0;
    private static final double SEARCH_RADIUS = 128.0;
    /**
     * 48 blocks, squared.
     */
    private static final double TELEPORT_CHASE_DISTANCE_SQR = 48.0 * 48.0;
    private static final int PATH_RECALC_INTERVAL = 10;
    private static final int SCAN_INTERVAL = 20;
    /**
     * chaseStuckTicks grows by 10 for each failed path attempt, so five failures in a row reach
     * this threshold.
     */
    private static final int CHASE_STUCK_TELEPORT_TICKS = 50;

    private final ObsaRoEntity wolf;
    /**
     * Bone being chased, claimed with this wolf's UUID.
     */
    private ItemEntity targetBone;
    private Player owner;
    private int recalcPath;
    private int scanCooldown;
    private int chaseStuckTicks;

    public WolfPlayFetchGoal(ObsaRoEntity wolf) {
        this.wolf = wolf;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }


    @Override
    public boolean canUse() {
        if (!wolf.isTame() || wolf.isInSittingPose() || wolf.isSleepingOnBed()) {
            return false;
        }
        if (wolf.wantsToSleepOnBed()) {
            return false;
        }
        // A wolf already carrying a bone only needs an owner to return to; no search is done.
        if (wolf.isCarryingBone()) {
            owner = getOwnerPlayer();
            return owner != null;
        }
        owner = getOwnerPlayer();
        if (owner == null) {
            return false;
        }
        // Claims the bone on selection and ignores the result here; tick claims again and drops
        // the bone if the claim fails.
        targetBone = findBoneToy();
        if (targetBone != null) {
            BoneToyHelper.tryClaim(targetBone, wolf.getUUID());
        }
        return targetBone != null;
    }

    @Override
    public boolean canContinueToUse() {
        if (!wolf.isTame() || wolf.isInSittingPose() || wolf.isSleepingOnBed()) {
            return false;
        }
        if (wolf.wantsToSleepOnBed()) {
            return false;
        }
        owner = getOwnerPlayer();
        if (owner == null) {
            return false;
        }
        if (wolf.isCarryingBone()) {
            return true;
        }
        if (targetBone != null && targetBone.isAlive() && BoneToyHelper.isBoneToy(targetBone)) {
            return true;
        }
        // scanCooldown is shared with tick, and both decrement it while no bone is tracked.
        if (--scanCooldown <= 0) {
            scanCooldown = SCAN_INTERVAL;
            targetBone = findBoneToy();
            if (targetBone != null) {
                BoneToyHelper.tryClaim(targetBone, wolf.getUUID());
            }
        }
        return targetBone != null;
    }

    @Override
    public void start() {
        recalcPath = 0;
        scanCooldown = 0;
        chaseStuckTicks = 0;
        // Clears the sit order as well as the pose.
        wolf.setOrderedToSit(false);
        wolf.setInSittingPose(false);
    }

    @Override
    public void stop() {
        targetBone = null;
        owner = null;
        chaseStuckTicks = 0;
        wolf.getNavigation().stop();
    }

    @Override
    public void tick() {
        owner = getOwnerPlayer();
        if (owner == null) {
            return;
        }
        // Carrying a bone takes priority over any tracked bone.
        if (wolf.isCarryingBone()) {
            returnBone();
            return;
        }
        if (targetBone == null || !targetBone.isAlive() || !BoneToyHelper.isBoneToy(targetBone)) {
            // Checks before decrementing, so with scanCooldown 0 after start the first tick scans
            // at once.
            if (scanCooldown <= 0) {
                scanCooldown = SCAN_INTERVAL;
                targetBone = findBoneToy();
                if (targetBone != null) {
                    BoneToyHelper.tryClaim(targetBone, wolf.getUUID());
                }
            } else {
                scanCooldown--;
            }
            if (targetBone == null) {
                return;
            }
        }
        // If the claim fails, the bone is no longer tracked; findBoneToy's filter skips bones
        // claimed by another wolf.
        if (!BoneToyHelper.tryClaim(targetBone, wolf.getUUID())) {
            targetBone = null;
            return;
        }
        wolf.getLookControl().setLookAt(targetBone, 30.0F, wolf.getMaxHeadXRot());
        if (wolf.distanceToSqr(targetBone) <= PICKUP_DISTANCE_SQR) {
            pickUpBone();
            return;
        }
        chaseBone();
    }

    private void chaseBone() {
        double distSqr = wolf.distanceToSqr(targetBone);
        if (--recalcPath <= 0) {
            recalcPath = PATH_RECALC_INTERVAL;
            boolean ok = wolf.getNavigation().moveTo(targetBone, 1.35);
            // A path that is accepted and not instantly done lowers the counter by 2, while a
            // failed one adds 10; five failures give 50, and one success after that gives 48.
            if (ok && !wolf.getNavigation().isDone()) {
                chaseStuckTicks = Math.max(0, chaseStuckTicks - 2);
            } else {
                chaseStuckTicks += PATH_RECALC_INTERVAL;
            }
        }
        // Teleports only when both hold: more than 48 blocks from the bone and a stuck count of at
        // least 50; the wolf lands within 12 of the bone.
        if (distSqr > TELEPORT_CHASE_DISTANCE_SQR && chaseStuckTicks >= CHASE_STUCK_TELEPORT_TICKS) {
            wolf.tryTeleportCloseTo(targetBone.blockPosition(), 12);
            chaseStuckTicks = 0;
            recalcPath = 0;
        }
    }

    private void pickUpBone() {
        if (targetBone != null && targetBone.isAlive()) {
            // The world item is removed; after that the wolf holds only the carrying flag.
            targetBone.discard();
        }
        targetBone = null;
        chaseStuckTicks = 0;
        wolf.setCarryingBone(true);
        wolf.getNavigation().stop();
        wolf.playSound(SoundEvents.BONE_BLOCK_HIT, 0.55F, 1.15F);
    }

    private void returnBone() {
        wolf.getLookControl().setLookAt(owner, 30.0F, wolf.getMaxHeadXRot());
        if (wolf.distanceToSqr(owner) <= RETURN_DISTANCE_SQR) {
            dropBoneForOwner();
            return;
        }
        if (--recalcPath <= 0) {
            recalcPath = PATH_RECALC_INTERVAL;
            wolf.getNavigation().moveTo(owner, 1.15);
        }
    }

    private void dropBoneForOwner() {
        wolf.setCarryingBone(false);
        wolf.getNavigation().stop();
        // Half a block along the owner's look direction, placed at the owner's foot height.
        Vec3 dropPos = owner.position().add(owner.getLookAngle().scale(0.5));
        // A new bone stack is created, since the picked-up item entity was discarded.
        ItemStack stack = new ItemStack(ModItems.THROWABLE_BONE.get());
        ItemEntity drop = new ItemEntity(wolf.level(), dropPos.x, owner.getY(), dropPos.z, stack);
        drop.setDeltaMovement(Vec3.ZERO);
        // The drop cannot be picked up for 10 ticks.
        drop.setPickUpDelay(10);
        wolf.level().addFreshEntity(drop);
        // Message, advancement and bond gain apply only when the owner is a ServerPlayer.
        if (owner instanceof ServerPlayer serverOwner) {
            serverOwner.displayClientMessage(Component.translatable("item.obsaro.throwable_bone.returned"), true);
            ObsaRoAdvancements.grantGoodFetch(serverOwner);
            wolf.increaseBond(owner);
        }
    }

    @Nullable
    private Player getOwnerPlayer() {
        if (wolf.getOwner() instanceof Player player) {
            return player;
        }
        return null;
    }

    @Nullable
    private ItemEntity findBoneToy() {
        // Needs owner to be set; every caller assigns and null-checks it first.
        UUID ownerId = owner.getUUID();
        UUID wolfId = wolf.getUUID();
        AABB search = owner.getBoundingBox().inflate(SEARCH_RADIUS);
        List<ItemEntity> toys = wolf.level().getEntitiesOfClass(
                ItemEntity.class,
                search,
                entity -> BoneToyHelper.isBoneToy(entity)
                        && ownerId.equals(BoneToyHelper.getOwnerUuid(entity))
                        && (BoneToyHelper.isClaimedBy(entity, wolfId)
                        || !entity.getPersistentData().contains(BoneToyHelper.CLAIMED_BY_TAG))
        );
        // Nearest to the wolf, or null if there are none.
        return toys.stream()
                .min(Comparator.comparingDouble(wolf::distanceToSqr))
                .orElse(null);
    }

}
