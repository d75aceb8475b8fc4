/*
 * Defines the timber wolf's five GeckoLib animations and three controller predicates that choose
 * between them on each animation update. The movement predicate picks idle, walk or run from
 * horizontal speed. The sleep predicate plays sleep only while the wolf is on a bed, and the
 * action predicate plays attack during a swing. The movement predicate stops while the wolf
 * sleeps, so movement and sleep animations never run together.
 */
package com.obsaro.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * GeckoLib animation definitions for the Timber Wolf.
 */
public final class ObsaRoAnimations {
    public static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    public static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    public static final RawAnimation RUN = RawAnimation.begin().thenLoop("run");
    /**
     * Attack uses thenPlay, so it plays once, while the other four animations loop.
     */
    public static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");
    public static final RawAnimation SLEEP = RawAnimation.begin().thenLoop("sleep");

    private ObsaRoAnimations() {
    }

    public static PlayState movementPredicate(AnimationState<ObsaRoEntity> state) {
        ObsaRoEntity wolf = state.getAnimatable();
        if (wolf.isSleepingOnBed()) {
            return PlayState.STOP;
        }

        double speedSqr = wolf.getDeltaMovement().horizontalDistanceSqr();
        // The wolf idles only when GeckoLib reports no movement and the squared horizontal speed
        // is at most 0.0008, which is about 0.028 blocks per tick. Comparing squares avoids a
        // square root.
        if (!state.isMoving() && !(speedSqr > 0.0008D)) {
            state.getController().setAnimation(IDLE);
            return PlayState.CONTINUE;
        }

        // Choose run or walk from the actual horizontal speed.
        if (isRunningAnimation(wolf, speedSqr)) {
            state.getController().setAnimation(RUN);
        } else {
            state.getController().setAnimation(WALK);
        }

        return PlayState.CONTINUE;
    }

    public static PlayState sleepPredicate(AnimationState<ObsaRoEntity> state) {
        if (state.getAnimatable().isSleepingOnBed()) {
            state.getController().setAnimation(SLEEP);
            return PlayState.CONTINUE;
        }

        return PlayState.STOP;
    }

    public static PlayState actionPredicate(AnimationState<ObsaRoEntity> state) {
        ObsaRoEntity wolf = state.getAnimatable();
        // The attack keeps playing while the wolf is swinging or while the swing progress is still
        // above zero. Only when both are off does this controller stop.
        if (!wolf.swinging && !(wolf.attackAnim > 0.0F)) {
            return PlayState.STOP;
        }

        state.getController().setAnimation(ATTACK);
        return PlayState.CONTINUE;
    }

    private static boolean isRunningAnimation(ObsaRoEntity wolf, double speedSqr) {
        if (wolf.isSprinting()) {
            return true;
        }

        double moveSpeed = wolf.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // Both sides of the comparison are squared. With a movement speed of 0.3, running starts
        // above 0.405 blocks per tick, which is 0.164 squared.
        double runThresholdSqr = (moveSpeed * moveSpeed) * 1.35D * 1.35D;
        if (speedSqr > runThresholdSqr) {
            return true;
        }

        // While chasing a target, a lower speed threshold already counts as running.
        if (wolf.getTarget() != null && wolf.isAggressive()) {
            // With the same 0.3 speed, a wolf chasing a target runs above about 0.242 blocks per
            // tick, because 0.09 × 0.65 = 0.0585.
            return speedSqr > (moveSpeed * moveSpeed) * 0.65D;
        }

        return false;
    }
}
