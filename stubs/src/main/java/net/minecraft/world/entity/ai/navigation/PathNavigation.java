// Stand-in for Minecraft's path navigation: walks straight at the wanted spot or entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Vec3 wanted;
    private Entity wantedEntity;
    private double speedModifier;

    /**
     * The level argument is ignored in this stub, while Minecraft's navigation uses it for
     * pathfinding.
     */
    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        wanted = new Vec3(x, y, z);
        wantedEntity = null;
        this.speedModifier = speedModifier;
        // Always reports success in this stub, while Minecraft returns false when no path is
        // found.
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        wantedEntity = entity;
        wanted = entity.position();
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        wanted = null;
        wantedEntity = null;
    }

    public boolean isDone() {
        return wanted == null;
    }

    public void tick() {
        if (wanted == null) {
            return;
        }
        if (wantedEntity != null) {
            wanted = wantedEntity.position();
        }
        Vec3 flat = new Vec3(wanted.x - mob.getX(), 0, wanted.z - mob.getZ());
        double distance = flat.length();
        if (distance < 0.5 || wantedEntity != null && wantedEntity.isRemoved()) {
            stop();
            return;
        }
        double step = Math.min(distance, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        Vec3 motion = flat.scale(step / distance);
        mob.setDeltaMovement(motion.x, mob.getDeltaMovement().y, motion.z);
        mob.setYRot((float) (Math.atan2(flat.z, flat.x) * 180 / Math.PI) - 90.0F);
        mob.yBodyRot = mob.getYRot();
    }
}
