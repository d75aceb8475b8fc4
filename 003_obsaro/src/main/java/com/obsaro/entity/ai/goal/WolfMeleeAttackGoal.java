/*
 * Melee goal for the wolf, built on MeleeAttackGoal with speed 1.35 and the flag that keeps
 * chasing a target out of sight. It decides when the wolf may fight. A rabies carrier attacks only
 * targets RabiesHelper approves, and untamed or retaliating wolves fight freely. Other tamed
 * wolves fight only under HUNT, FOLLOW_PROTECT, GUARD or ASSIST. It also growls before a hit lands
 * and shortens the attack interval to 10 ticks.
 */
package com.obsaro.entity.ai.goal;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;
import com.obsaro.util.RabiesHelper;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

public class WolfMeleeAttackGoal extends MeleeAttackGoal {
    private final ObsaRoEntity wolf;

    public WolfMeleeAttackGoal(ObsaRoEntity wolf) {
        super(wolf, 1.35D, true);
        this.wolf = wolf;
    }

    @Override
    public boolean canUse() {
        // A sitting wolf stays put unless it is retaliating.
        if (wolf.isInSittingPose() && !wolf.isRetaliating()) {
            return false;
        }
        if (!super.canUse()) {
            return false;
        }
        // The carrier check comes before the tame check, so a tamed carrier is still ruled by
        // RabiesHelper.
        if (RabiesHelper.isCarrier(wolf)) {
            LivingEntity target = wolf.getTarget();
            return target != null && RabiesHelper.shouldCarrierAttack(wolf, target);
        }
        if (!wolf.isTame()) {
            return true;
        }
        if (wolf.isRetaliating()) {
            return true;
        }
        WolfCommand cmd = wolf.getWolfCommand();
        return cmd == WolfCommand.HUNT
                || cmd == WolfCommand.FOLLOW_PROTECT
                || cmd == WolfCommand.GUARD
                || cmd == WolfCommand.ASSIST;
    }

    @Override
    public boolean canContinueToUse() {
        // Same order as canUse: carrier rules first, then untamed, retaliating, and finally the
        // command.
        if (RabiesHelper.isCarrier(wolf)) {
            LivingEntity target = wolf.getTarget();
            if (target != null && RabiesHelper.shouldCarrierAttack(wolf, target)) {
                return super.canContinueToUse();
            }
            return false;
        }
        if (!wolf.isTame()) {
            return super.canContinueToUse();
        }
        if (wolf.isRetaliating()) {
            return super.canContinueToUse();
        }
        WolfCommand cmd = wolf.getWolfCommand();
        // Switching to a command outside these four, such as WANDER or HUNT_PLAYER, ends a fight
        // already in progress.
        if (cmd != WolfCommand.HUNT
                && cmd != WolfCommand.FOLLOW_PROTECT
                && cmd != WolfCommand.GUARD
                && cmd != WolfCommand.ASSIST) {
            return false;
        }
        return super.canContinueToUse();
    }

    @Override
    protected void checkAndPerformAttack(LivingEntity target) {
        // The growl plays only when an attack can land this tick, checked before super performs
        // it.
        if (canPerformAttack(target)) {
            wolf.playSound(SoundEvents.WOLF_GROWL, 0.55F, 0.85F + wolf.getRandom().nextFloat() * 0.3F);
        }
        super.checkAndPerformAttack(target);
    }

    @Override
    protected int getAttackInterval() {
        // 10 ticks is half a second at 20 ticks per second.
        return 10;
    }
}
