// Stand-in for Minecraft's thrown projectile: flies with gravity and hits the first block or entity on its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        setOwner(shooter);
    }

    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 d = getDeltaMovement();
        Vec3 to = from.add(d);
        double length = d.length();
        for (double t = 0; t <= length; t += 0.05) {
            Vec3 p = length == 0 ? from : from.lerp(to, t / length);
            BlockPos pos = BlockPos.containing(p);
            // Any block with a collision shape counts as solid across its whole cell, and the face
            // comes from the dominant axis, while Minecraft traces the exact shape.
            if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) {
                Direction face = Math.abs(d.y) >= Math.max(Math.abs(d.x), Math.abs(d.z)) ? (d.y > 0 ? Direction.DOWN : Direction.UP)
                        : Math.abs(d.x) > Math.abs(d.z) ? (d.x > 0 ? Direction.WEST : Direction.EAST) : (d.z > 0 ? Direction.NORTH : Direction.SOUTH);
                onHit(new BlockHitResult(p, face, pos, false));
                return;
            }
            AABB box = getBoundingBox().move(p.subtract(from));
            for (Entity e : level().getEntities(this, box, this::canHitEntity)) {
                onHit(new EntityHitResult(e));
                return;
            }
        }
        setPos(to);
        // Drag is 0.99 even in water in this stub, while Minecraft uses 0.8 there.
        setDeltaMovement(d.scale(0.99).add(0, -getDefaultGravity(), 0));
    }
}
