// Stand-in for Minecraft's jump control.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void jump() {
        jump = true;
    }

    public void tick() {
        if (jump && mob.onGround()) {
            // Sets a fixed 0.42 rise; vanilla only flags jumping.
            mob.setDeltaMovement(mob.getDeltaMovement().x, 0.42, mob.getDeltaMovement().z);
            mob.setOnGround(false);
        }
        jump = false;
    }
}
