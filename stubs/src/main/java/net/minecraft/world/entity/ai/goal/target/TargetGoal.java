// Stand-in for Minecraft's target goal base: keeps a target while it stays attackable and in range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget() != null ? mob.getTarget() : targetMob;
        if (target == null || !mob.canAttack(target)) {
            return false;
        }
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) {
            return false;
        }
        // Drops a target the moment it is unseen in this stub, while Minecraft keeps it for a
        // short run of unseen ticks first.
        if (mustSee && !mob.hasLineOfSight(target)) {
            return false;
        }
        mob.setTarget(target);
        return true;
    }

    protected double getFollowDistance() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    protected boolean canAttack(LivingEntity target) {
        return target != null && mob.canAttack(target) && (!mustSee || mob.hasLineOfSight(target));
    }

    @Override
    public void start() {
        targetMob = mob.getTarget();
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
