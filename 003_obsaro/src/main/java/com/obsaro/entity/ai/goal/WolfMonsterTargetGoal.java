/*
 * Chooses the nearest Monster as the attack target for a tamed, standing wolf whose command is
 * HUNT, GUARD or FOLLOW_PROTECT, leaving the search itself to NearestAttackableTargetGoal.
 */
package com.obsaro.entity.ai.goal;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;

public class WolfMonsterTargetGoal extends NearestAttackableTargetGoal<Monster> {
    private final ObsaRoEntity wolf;

    public WolfMonsterTargetGoal(ObsaRoEntity wolf) {
        // Arguments: a random interval of 10 ticks between tries, no line of sight or reachability
        // needed, and no extra filter.
        super(wolf, Monster.class, 10, false, false, null);
        this.wolf = wolf;
    }

    @Override
    public boolean canUse() {
        if (!wolf.isTame() || wolf.isInSittingPose()) {
            return false;
        }
        WolfCommand cmd = wolf.getWolfCommand();
        if (cmd != WolfCommand.HUNT
                && cmd != WolfCommand.GUARD
                && cmd != WolfCommand.FOLLOW_PROTECT) {
            return false;
        }
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        // Once the goal runs, only the command is checked again; sitting down does not end it
        // here.
        WolfCommand cmd = wolf.getWolfCommand();
        if (cmd != WolfCommand.HUNT
                && cmd != WolfCommand.GUARD
                && cmd != WolfCommand.FOLLOW_PROTECT) {
            return false;
        }
        return super.canContinueToUse();
    }
}
