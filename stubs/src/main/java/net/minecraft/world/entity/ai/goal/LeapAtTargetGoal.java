// Stand-in for Minecraft's leap goal: jumps at a target two to four blocks away.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import java.util.EnumSet;

public class LeapAtTargetGoal extends Goal {
    private final Mob mob;
    private final float yd;
    private LivingEntity target;

    public LeapAtTargetGoal(Mob mob, float yd) {
        this.mob = mob;
        this.yd = yd;
        setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        target = mob.getTarget();
        // A mob carrying a passenger can still leap in this stub, while Minecraft's goal refuses
        // then.
        if (target == null || !mob.onGround()) {
            return false;
        }
        double d = mob.distanceToSqr(target);
        return d >= 4.0 && d <= 16.0 && mob.getRandom().nextInt(5) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.onGround();
    }

    @Override
    public void start() {
        Vec3 d = new Vec3(target.getX() - mob.getX(), 0.0, target.getZ() - mob.getZ());
        if (d.lengthSqr() > 1.0E-7) {
            d = d.normalize().scale(0.4).add(mob.getDeltaMovement().scale(0.2));
        }
        mob.setDeltaMovement(d.x, yd, d.z);
        mob.setOnGround(false);
    }
}
