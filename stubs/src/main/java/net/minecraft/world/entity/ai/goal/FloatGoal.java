// Stand-in for Minecraft's float goal: jumps while in water.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

import java.util.EnumSet;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return mob.isInWater();
    }

    @Override
    public void tick() {
        // Jumps on every tick this goal runs, while Minecraft's float goal jumps on only about 80%
        // of ticks.
        mob.getJumpControl().jump();
    }
}
