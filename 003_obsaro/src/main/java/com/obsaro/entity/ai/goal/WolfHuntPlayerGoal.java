/*
 * Runs the HUNT_PLAYER command, in which a tamed wolf goes after the player from
 * getHuntTargetPlayer in two phases. In STALK it paths slowly toward the prey until within 14
 * blocks. It then switches to ATTACK, sets the prey as its target, closes in faster and bites
 * every 20 ticks once within 2.5 blocks. beginReturn ends the hunt when the prey dies or stops
 * qualifying, or after 200 attack ticks. It teleports the wolf to its owner, clears the hunt
 * target and sets the command to WANDER, which makes canUse fail so the goal stops. The owner gets
 * action-bar messages when stalking starts and when the wolf returns.
 */
package com.obsaro.entity.ai.goal;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;

import java.util.EnumSet;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class WolfHuntPlayerGoal extends Goal {
    private static final double STALK_RANGE = 14.0;
    private static final double ATTACK_RANGE = 2.5;
    private static final double STALK_SPEED = 0.85;
    private static final double ATTACK_SPEED = 1.35;
    private static final int MAX_ATTACK_TICKS = 200; // 10 seconds
    private static final int ATTACK_INTERVAL = 20;

    private enum Phase { STALK, ATTACK }

    private final ObsaRoEntity wolf;
    private Phase phase = Phase.STALK;
    /**
     * Ticks spent in the ATTACK phase, checked against MAX_ATTACK_TICKS.
     */
    private int attackTicks;
    private int recalcPath;
    /**
     * Counts down only while the wolf is within bite range; starting at 0, the first in-range tick
     * of a new goal bites at once.
     */
    private int attackCooldown;

    public WolfHuntPlayerGoal(ObsaRoEntity wolf) {
        this.wolf = wolf;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!wolf.isTame() || wolf.isInSittingPose()) {
            return false;
        }
        if (wolf.getWolfCommand() != WolfCommand.HUNT_PLAYER) {
            return false;
        }
        Player prey = wolf.getHuntTargetPlayer();
        // Spectators and creative-mode players are never hunted.
        return prey != null && prey.isAlive() && !prey.isSpectator() && !prey.isCreative();
    }

    @Override
    public boolean canContinueToUse() {
        // The same conditions apply, so a command change or a lost prey stops the goal.
        return canUse();
    }

    @Override
    public void start() {
        phase = Phase.STALK;
        attackTicks = 0;
        recalcPath = 0;
        // Clears any earlier target, so the prey becomes the target only when the ATTACK phase
        // begins.
        wolf.setTarget(null);
        wolf.getNavigation().stop();

        Player prey = wolf.getHuntTargetPlayer();
        // The message is sent only when the owner is a ServerPlayer.
        if (prey != null && wolf.getOwner() instanceof ServerPlayer owner) {
            owner.displayClientMessage(
                    Component.translatable("command.obsaro.hunt_player_stalking", prey.getDisplayName()),
                    true
            );
        }
    }

    @Override
    public void stop() {
        wolf.setTarget(null);
        wolf.getNavigation().stop();
        phase = Phase.STALK;
        attackTicks = 0;
    }

    @Override
    public void tick() {
        Player prey = wolf.getHuntTargetPlayer();
        // Invalid prey goes through beginReturn rather than just ending the phase, so the wolf
        // returns and the command resets.
        if (prey == null || !prey.isAlive() || prey.isSpectator() || prey.isCreative()) {
            beginReturn();
            return;
        }

        if (phase == Phase.STALK) {
            tickStalk(prey);
        } else {
            tickAttack(prey);
        }
    }

    private void tickStalk(Player prey) {
        double distance = wolf.distanceTo(prey);
        wolf.getLookControl().setLookAt(prey, 30.0F, 30.0F);

        // Within 14 blocks the phase flips; recalcPath is not reset, so the attack phase keeps the
        // stalk countdown.
        if (distance <= STALK_RANGE) {
            phase = Phase.ATTACK;
            wolf.setTarget(prey);
            attackTicks = 0;
            return;
        }

        if (--recalcPath <= 0) {
            recalcPath = 15;
            wolf.getNavigation().moveTo(prey, STALK_SPEED);
        }
    }

    private void tickAttack(Player prey) {
        attackTicks++;
        wolf.setTarget(prey);
        wolf.getLookControl().setLookAt(prey, 30.0F, 30.0F);

        // 200 ticks is 10 seconds at 20 ticks per second, counted from entering ATTACK, not from
        // the first bite.
        if (!prey.isAlive() || attackTicks >= MAX_ATTACK_TICKS) {
            beginReturn();
            return;
        }

        double distance = wolf.distanceTo(prey);
        // Out of reach, the wolf re-paths every 10 ticks at speed 1.35 and skips the bite logic.
        if (distance > ATTACK_RANGE) {
            if (--recalcPath <= 0) {
                recalcPath = 10;
                wolf.getNavigation().moveTo(prey, ATTACK_SPEED);
            }
            return;
        }

        wolf.getNavigation().stop();
        // After a bite sets the cooldown to 20, the next 19 in-range ticks return here and the
        // 20th bites again.
        if (--attackCooldown > 0) {
            return;
        }
        attackCooldown = ATTACK_INTERVAL;
        wolf.doHurtTarget(prey);
        if (!prey.isAlive()) {
            beginReturn();
        }
    }

    private void beginReturn() {
        wolf.setTarget(null);
        wolf.getNavigation().stop();
        // After beginReturn, WANDER makes canUse false, so the goal ends on its next check.
        wolf.forceTeleportToOwner();
        wolf.clearHuntTarget();
        wolf.setWolfCommand(WolfCommand.WANDER);

        if (wolf.getOwner() instanceof ServerPlayer owner) {
            owner.displayClientMessage(
                    Component.translatable("command.obsaro.hunt_player_return"),
                    true
            );
        }
    }
}
