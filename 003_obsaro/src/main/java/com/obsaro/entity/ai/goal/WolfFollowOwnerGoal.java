/*
 * Moves a tamed wolf toward its owner while its command is FOLLOW_PROTECT, and takes the movement
 * and look controls while it runs. canUse starts the goal only when the owner is alive and at
 * least startDistance away, and the wolf is not sitting, on a bed or wanting a bed.
 * canContinueToUse keeps it running until the wolf is within stopDistance. tick re-paths every 10
 * ticks and falls back to teleporting after the path has ended far from the owner for 30 ticks in
 * a row. The owner field is refreshed on every check and tick and cleared on stop.
 */
package com.obsaro.entity.ai.goal;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class WolfFollowOwnerGoal extends Goal {
    private final ObsaRoEntity wolf;
    private final double speed;
    private final float startDistance;
    private final float stopDistance;

    private LivingEntity owner;
    /**
     * Countdown to the next moveTo call; start sets it to 0 so the first tick paths at once.
     */
    private int recalcPath;
    /**
     * Consecutive ticks in which navigation reported done while the wolf was still beyond
     * stopDistance.
     */
    private int pathFailTicks;

    public WolfFollowOwnerGoal(ObsaRoEntity wolf, double speed, float startDistance, float stopDistance) {
        this.wolf = wolf;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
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
        if (wolf.getWolfCommand() != WolfCommand.FOLLOW_PROTECT) {
            return false;
        }
        LivingEntity living = wolf.getOwner();
        if (living == null || !living.isAlive()) {
            return false;
        }
        if (wolf.unableToMoveToOwner()) {
            return false;
        }
        // Squared distances avoid a square root; with startDistance 10 the goal starts only at a
        // squared distance of 100 or more.
        if (wolf.distanceToSqr(living) < startDistance * startDistance) {
            return false;
        }
        this.owner = living;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity living = wolf.getOwner();
        if (living == null || !living.isAlive()) {
            return false;
        }
        this.owner = living;
        if (!wolf.isTame() || wolf.isInSittingPose()) {
            return false;
        }
        if (wolf.wantsToSleepOnBed()) {
            return false;
        }
        if (wolf.getWolfCommand() != WolfCommand.FOLLOW_PROTECT) {
            return false;
        }
        if (wolf.unableToMoveToOwner()) {
            return false;
        }
        // With stopDistance 2, the goal ends once the squared distance drops to 4 or less.
        return wolf.distanceToSqr(owner) > stopDistance * stopDistance;
    }

    @Override
    public void start() {
        recalcPath = 0;
        pathFailTicks = 0;
    }

    @Override
    public void stop() {
        owner = null;
        pathFailTicks = 0;
        wolf.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity living = wolf.getOwner();
        if (living == null || !living.isAlive()) {
            return;
        }
        this.owner = living;

        // The teleport check comes before looking and pathing and returns early, so no path is
        // issued on a tick that may already have moved the wolf.
        if (wolf.shouldTryTeleportToOwner()) {
            wolf.tryToTeleportToOwner();
            pathFailTicks = 0;
            return;
        }

        wolf.getLookControl().setLookAt(owner, 10.0F, wolf.getMaxHeadXRot());

        boolean pathDone = wolf.getNavigation().isDone();
        boolean farAway = wolf.distanceToSqr(owner) > stopDistance * stopDistance;

        // A finished path while still far means navigation did not reach the owner; any tick with
        // progress or closeness resets the count.
        if (pathDone && farAway) {
            pathFailTicks++;
            // After 30 such ticks a normal teleport is tried; if the wolf is still more than 20
            // blocks away (400 squared), the forced teleport follows.
            if (pathFailTicks >= 30) {
                wolf.tryToTeleportToOwner();
                if (wolf.distanceToSqr(owner) > 400.0) {
                    wolf.forceTeleportToOwner();
                }
                pathFailTicks = 0;
            }
        } else {
            pathFailTicks = 0;
        }

        // Pre-decrement: from 0 after start the first tick gives -1 and paths immediately, then
        // every 10 ticks after that.
        if (--recalcPath <= 0) {
            recalcPath = 10;
            wolf.getNavigation().moveTo(owner, speed);
        }
    }
}
