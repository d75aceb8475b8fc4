package com.obsaro.entity.ai.goal;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.util.ObsaRoHelper;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Server AI that walks a wolf to its assigned bed and keeps it sleeping there through the night.
 *
 * <p>Once the wolf is sleeping on the bed, the goal keeps running as long as the bed exists and it is night.</p>
 */
public class WolfRestGoal extends Goal {

    /** Distance (blocks) squared at which we consider ourselves to be at the bed. */
    private static final double ARRIVAL_DISTANCE_SQR = 1.5 * 1.5;
    /**
     * A stuck wolf is only snapped onto the bed within 48 blocks (2304 squared); farther away it
     * keeps pathing instead.
     */
    private static final double TELEPORT_BED_DISTANCE_SQR = 48.0 * 48.0;
    private static final int PATH_RECALC_INTERVAL = 10;
    /**
     * Ticks in a row with navigation done but the wolf still out of arrival range before it snaps;
     * any other tick resets the count.
     */
    private static final int STUCK_TELEPORT_TICKS = 40;

    private final ObsaRoEntity wolf;
    private BlockPos bedPos;
    private int recalcPath;
    /** When navigation is done but we are still outside arrival range, we fail to repath — snap after this. */
    private int pathFailTicks;

    public WolfRestGoal(ObsaRoEntity wolf) {
        this.wolf = wolf;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Once asleep, the goal holds only while a bed is assigned and it is night;
        // wantsToSleepOnBed is not rechecked.
        if (wolf.isSleepingOnBed()) {
            return wolf.getBedPos().isPresent() && ObsaRoHelper.isNight(wolf.level());
        }
        if (!wolf.wantsToSleepOnBed()) {
            return false;
        }
        // Caches the bed for tick; with no bed assigned the goal does not start.
        bedPos = wolf.getBedPos().orElse(null);
        return bedPos != null;
    }

    @Override
    public boolean canContinueToUse() {
        if (wolf.isSleepingOnBed()) {
            return wolf.getBedPos().isPresent() && ObsaRoHelper.isNight(wolf.level());
        }
        return canUse();
    }

    @Override
    public void start() {
        this.recalcPath = 0;
        this.pathFailTicks = 0;
        this.wolf.setOrderedToSit(false);
        if (!this.wolf.isSleepingOnBed()) {
            this.wolf.setInSittingPose(false);
            if (!this.wolf.isRetaliating()) {
                this.wolf.setTarget(null);
            }
            wolf.getBedPos().ifPresent(pos -> bedPos = pos);
        }
    }

    @Override
    public void tick() {
        if (bedPos == null) {
            wolf.getBedPos().ifPresent(pos -> bedPos = pos);
        }
        if (bedPos == null) {
            return;
        }
        // Already asleep or in range: stop moving and pin the wolf to the bed every tick, so it
        // stays put for as long as the goal runs.
        if (wolf.isSleepingOnBed() || wolf.distanceToBedSqr(bedPos) <= ARRIVAL_DISTANCE_SQR) {
            this.wolf.getNavigation().stop();
            wolf.snapToBed(bedPos);
            wolf.setSleepingOnBed(true);
            this.pathFailTicks = 0;
            return;
        }
        this.wolf.setInSittingPose(false);
        boolean pathFinished = this.wolf.getNavigation().isDone();
        boolean stillFar = this.wolf.distanceToBedSqr(bedPos) > ARRIVAL_DISTANCE_SQR;
        if (pathFinished && stillFar) {
            this.pathFailTicks++;
            if (this.pathFailTicks >= STUCK_TELEPORT_TICKS
                    && this.wolf.distanceToBedSqr(bedPos) <= TELEPORT_BED_DISTANCE_SQR) {
                this.wolf.snapToBed(bedPos);
                wolf.setSleepingOnBed(true);
                this.pathFailTicks = 0;
                return;
            }
        } else {
            this.pathFailTicks = 0;
        }
        // recalcPath starts at 0, so the first tick issues a path; after that it repaths every 10
        // ticks toward the block centre (+0.5 on X and Z) at speed 1.15.
        if (--this.recalcPath <= 0) {
            this.recalcPath = PATH_RECALC_INTERVAL;
            this.wolf.getNavigation().moveTo(bedPos.getX() + 0.5, bedPos.getY(), bedPos.getZ() + 0.5, 1.15);
        }
    }

    @Override
    public void stop() {
        // Clearing bedPos makes the next run read the current bed; if the goal stops during the
        // night, the wolf is left asleep on the bed.
        bedPos = null;
        pathFailTicks = 0;
        // Only leave the bed when it is no longer night.
        if (!ObsaRoHelper.isNight(wolf.level())) {
            wolf.wakeFromBed();
        }
    }
}
