/*
 * Holds a tame wolf in place in the sitting pose while its command is STAY. It gives way whenever
 * the wolf sleeps on or wants its bed, retaliates, is in water or bubbles, or is off the ground.
 * canContinueToUse reruns the same checks, so any of these changes ends the goal, and stop then
 * clears the pose.
 */
package com.obsaro.entity.ai.goal;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Server AI for stay command.
 * The wolf holds position and rests in the sitting pose until retaliation overrides it.
 */
public class WolfStayGoal extends Goal {
    private final ObsaRoEntity wolf;

    public WolfStayGoal(ObsaRoEntity wolf) {
        this.wolf = wolf;
        this.setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (wolf.isSleepingOnBed()) {
            return false;
        }
        if (wolf.wantsToSleepOnBed()) {
            return false;
        }
        return (
            wolf.isTame()
                && wolf.getWolfCommand() == WolfCommand.STAY
                && !wolf.isRetaliating()
                && !wolf.isInWaterOrBubble()
                && wolf.onGround()
        );
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        wolf.getNavigation().stop();
        wolf.setInSittingPose(true);
    }

    @Override
    public void stop() {
        wolf.setInSittingPose(false);
    }

    @Override
    public void tick() {
        // Navigation is stopped on every tick, not only in start, so a path set elsewhere cannot
        // move the wolf while it stays; the sitting pose is set again if something cleared it.
        wolf.getNavigation().stop();
        if (!wolf.isInSittingPose()) {
            wolf.setInSittingPose(true);
        }
    }
}
