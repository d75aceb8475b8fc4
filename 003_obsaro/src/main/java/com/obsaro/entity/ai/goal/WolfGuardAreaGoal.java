/*
 * Keeps a tamed wolf with the GUARD command around a stored guard position, attacking monsters
 * near it and otherwise patrolling. If no position is stored, canUse stores the wolf's current
 * block. Both checks end the goal once the wolf has a target. Each tick it first scans around the
 * guard position for a threat. If none is found, it pulls the wolf back when it has strayed past
 * the leash, and otherwise moves the patrol point around a circle every 40 ticks.
 */
package com.obsaro.entity.ai.goal;

import com.obsaro.entity.ObsaRoEntity;
import com.obsaro.entity.WolfCommand;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WolfGuardAreaGoal extends Goal {
    /**
     * Half-width of the cube searched for monsters around the guard position.
     */
    private static final double GUARD_RADIUS = 16.0;
    private static final double PATROL_RADIUS = 8.0;
    /**
     * Straight-line distance from the guard center beyond which patrol is skipped and the wolf
     * runs back at speed 1.2.
     */
    private static final double MAX_LEASH = 24.0;

    private final ObsaRoEntity wolf;
    /**
     * Patrol heading in degrees, 0 to 359, moved on by 45 for each new patrol point.
     */
    private int patrolAngle;
    private int patrolRecalc;

    public WolfGuardAreaGoal(ObsaRoEntity wolf) {
        this.wolf = wolf;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!wolf.isTame() || wolf.isInSittingPose()) {
            return false;
        }
        if (wolf.getWolfCommand() != WolfCommand.GUARD) {
            return false;
        }
        // Side effect inside canUse: the first time the wolf guards without a stored spot, its
        // current block becomes the guard position.
        if (wolf.getGuardPos().isEmpty()) {
            wolf.setGuardPos(wolf.blockPosition());
        }
        return wolf.getTarget() == null;
    }

    @Override
    public boolean canContinueToUse() {
        if (!wolf.isTame() || wolf.isInSittingPose()) {
            return false;
        }
        if (wolf.getWolfCommand() != WolfCommand.GUARD) {
            return false;
        }
        return wolf.getTarget() == null;
    }

    @Override
    public void start() {
        patrolAngle = wolf.getRandom().nextInt(360);
        patrolRecalc = 0;
    }

    @Override
    public void tick() {
        // Setting a target makes the next canContinueToUse return false, so this goal stops once a
        // threat is found.
        LivingEntity threat = findThreatNear(Vec3.atCenterOf(wolf.getGuardPos().orElse(wolf.blockPosition())));
        if (threat != null) {
            wolf.setTarget(threat);
            return;
        }

        BlockPos guardPos = wolf.getGuardPos().orElse(wolf.blockPosition());
        Vec3 center = Vec3.atCenterOf(guardPos);
        double distFromCenter = wolf.position().distanceTo(center);

        if (distFromCenter > MAX_LEASH) {
            wolf.getNavigation().moveTo(center.x, center.y, center.z, 1.2);
            return;
        }

        // Every 40 ticks a new point is chosen, but only if the wolf is outside the patrol radius
        // or has finished its last path; otherwise it keeps walking.
        if (--patrolRecalc <= 0) {
            patrolRecalc = 40;
            if (distFromCenter > PATROL_RADIUS || wolf.getNavigation().isDone()) {
                patrolAngle = (patrolAngle + 45) % 360;
                double rad = Math.toRadians(patrolAngle);
                // Patrol points lie on a circle of radius 8 / 1.6 = 5 blocks; at angle 90 the
                // offset is (0, 0, 5), and eight 45-degree steps complete one loop.
                Vec3 patrolTarget = center.add(
                        Math.cos(rad) * (PATROL_RADIUS / 1.6),
                        0,
                        Math.sin(rad) * (PATROL_RADIUS / 1.6)
                );
                wolf.getNavigation().moveTo(patrolTarget.x, patrolTarget.y, patrolTarget.z, 1.0);
            }
        }
    }

    private LivingEntity findThreatNear(Vec3 center) {
        // The guard block is inflated by 16 on every side, so the box corners reach past 16 blocks
        // diagonally.
        AABB box = new AABB(BlockPos.containing(center)).inflate(GUARD_RADIUS);
        List<Monster> monsters = wolf.level().getEntitiesOfClass(Monster.class, box, LivingEntity::isAlive);
        // Picks the monster nearest the wolf, not nearest the guard center, among those it can
        // attack; null if none qualifies.
        return monsters.stream()
                .filter(wolf::canAttack)
                .min((a, b) -> Double.compare(wolf.distanceToSqr(a), wolf.distanceToSqr(b)))
                .orElse(null);
    }
}
