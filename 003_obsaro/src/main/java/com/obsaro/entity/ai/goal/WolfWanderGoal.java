package com.obsaro.entity.ai.goal;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;

import net.minecraft.world.entity.ai.goal.RandomStrollGoal;

/**
 * Server AI for random wandering.
 * Tame wolves only wander under the WANDER, HUNT or HUNT_PLAYER commands, and not while hunting a marked player.
 */
public class WolfWanderGoal extends RandomStrollGoal {

    private final ObsaRoEntity wolf;

    public WolfWanderGoal(ObsaRoEntity wolf, double speed) {
        super(wolf, speed);
        this.wolf = wolf;
    }

    @Override
    public boolean canUse() {
        if (wolf.isSleepingOnBed() || wolf.wantsToSleepOnBed()) {
            return false;
        }
        if (wolf.isInSittingPose()) {
            return false;
        }
        // Untamed wolves skip the command checks and wander by the base goal's rules alone.
        if (wolf.isTame()) {
            WolfCommand cmd = wolf.getWolfCommand();
            // Under HUNT_PLAYER, wandering stops once a target has been marked, so the wolf does
            // not stroll off from the hunt.
            if (cmd == WolfCommand.HUNT_PLAYER && wolf.getHuntTargetUuid().isPresent()) {
                return false;
            }
            if (cmd != WolfCommand.WANDER
                    && cmd != WolfCommand.HUNT
                    && cmd != WolfCommand.HUNT_PLAYER) {
                return false;
            }
        }
        return super.canUse();
    }

    /**
     * 让下一次 {@link RandomStrollGoal#canUse()} 跳过随机间隔检查（仍由调用方再检查 {@link #canUse()} 的前置条件）。
     */
    public void triggerWander() {
        this.forceTrigger = true;
    }
}
