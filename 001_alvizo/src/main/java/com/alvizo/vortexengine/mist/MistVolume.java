package com.alvizo.vortexengine.mist;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A disk of puffs drifting at a hover height above the ground, ticked and lit here and drawn by
 * MistRenderer.
 */
public class MistVolume {

    public final double x, y, z;
    public final float radius;
    public final float density;
    public final float red, green, blue;

    /**
     * Read by MistRenderer in the same package.
     */
    final List<Puff> puffs = new ArrayList<>();

    MistVolume(Level level, RandomSource random, double x, double y, double z, float radius, float density, float red, float green, float blue, int count) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.density = density;
        this.red = red;
        this.green = green;
        this.blue = blue;
        for (int i = 0; i < count; i++) {
            Puff puff = new Puff();
            respawn(puff, level, random);
            // spread the starting heights and ages so the puffs don't all begin together.
            puff.place(puff.x, Math.max(puff.y, y + random.nextDouble() * radius / 3), puff.z);
            // life is at least 400 after respawn, so the bound is at least 200 and never zero.
            puff.age = random.nextInt(puff.life / 2);
            puffs.add(puff);
        }
    }

    /** {@code movers} : nearby entities the mist moves out of the way. */
    void tick(Level level, RandomSource random, List<Entity> movers) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double t = level.getGameTime();

        for (Puff p : puffs) {
            // The previous position is kept for interpolation between ticks when rendering.
            p.lastX = p.x;
            p.lastY = p.y;
            p.lastZ = p.z;

            // the ground is searched again after changing column, and every 20 ticks anyway.
            if (Mth.floor(p.x) != p.columnX || Mth.floor(p.z) != p.columnZ || p.age % 20 == 0) {
                settle(p, level);
            }

            // ease toward the hover height above the ground.
            p.motionY = p.motionY * 0.90 + (p.ground + p.hover - p.y) * 0.004;

            // random drift plus a slow wave.
            p.motionX = p.motionX * 0.92 + (random.nextDouble() - 0.5) * 0.003 + Math.sin(p.z * 0.15 + t * 0.011) * 0.0015;
            p.motionZ = p.motionZ * 0.92 + (random.nextDouble() - 0.5) * 0.003 + Math.cos(p.x * 0.15 + t * 0.013) * 0.0015;

            // moving entities push the fog aside.
            for (Entity e : movers) push(p, e);

            // pull back toward the centre near the edge of the volume.
            double dx = p.x - x;
            double dz = p.z - z;
            double dist2 = dx * dx + dz * dz;
            // 0.7 of the squared radius is about 84% of the radius: with radius 10 the pull starts
            // beyond about 8.4 blocks.
            if (dist2 > radius * radius * 0.7) {
                double dist = Math.sqrt(dist2);
                p.motionX -= dx / dist * 0.004;
                p.motionZ -= dz / dist * 0.004;
            }

            // a horizontal step into a solid block is cancelled instead of passing through.
            double nx = p.x + p.motionX;
            double nz = p.z + p.motionZ;
            // Only the horizontal step is tested; vertical motion is applied regardless.
            if (level.getBlockState(pos.set(nx, p.y, nz)).canOcclude()) {
                p.motionX = 0;
                p.motionZ = 0;
            } else {
                p.x = nx;
                p.z = nz;
            }
            p.y += p.motionY;

            // respawn resets age to 0, so a puff is reused rather than removed.
            if (++p.age >= p.life) respawn(p, level, random);
        }
    }

    /** Each puff takes the light at its own position, tinted by the volume colour. */
    void light(Level level) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (Puff p : puffs) {
            pos.set(p.x, p.y, p.z);
            // never fully dark, so mist in the dark stays visible.
            float brightness = Math.max(0.2f, LightTexture.getBrightness(level.dimensionType(), level.getMaxLocalRawBrightness(pos)));
            p.red = red * brightness;
            p.green = green * brightness;
            p.blue = blue * brightness;
        }
    }

    /** Thins the mist toward the volume's edge. */
    float edge(double px, double pz) {
        double dx = px - x;
        double dz = pz - z;
        // Half way out gives 0.75; at the radius and beyond, 0.
        double f = 1 - (dx * dx + dz * dz) / (radius * radius);
        return (float) Math.max(0, f);
    }

    private static void push(Puff p, Entity e) {
        double dx = p.x - e.getX();
        double dz = p.z - e.getZ();
        double dy = p.y - e.getY();
        double range = e.getBbWidth() / 2 + 1.5;
        double d2 = dx * dx + dz * dz;
        if (d2 >= range * range || dy < -1 || dy > e.getBbHeight() + 1) return;
        // The 0.1 floor avoids dividing by zero when the puff sits on the entity's centre.
        double d = Math.max(Math.sqrt(d2), 0.1);
        // 1 at the entity, falling to 0 at range: 1.8 blocks for an entity 0.6 wide.
        double strength = 1 - d / range;
        // Movement since the last tick, so speed is in blocks per tick.
        double vx = e.getX() - e.xo;
        double vz = e.getZ() - e.zo;
        double speed = Math.sqrt(vx * vx + vz * vz);
        // sideways displacement, plus entrainment by the movement itself and a small lift.
        p.motionX += dx / d * strength * (0.01 + speed * 0.15) + vx * strength * 0.2;
        p.motionZ += dz / d * strength * (0.01 + speed * 0.15) + vz * strength * 0.2;
        p.motionY += strength * speed * 0.05;
    }

    private void respawn(Puff p, Level level, RandomSource random) {
        // uniform over the disk, or the mist piles up in the middle and never reaches the edge
        double angle = random.nextDouble() * (float) (Math.PI * 2);
        // At most 0.8 of the radius, just inside where the pull back toward the centre begins.
        double reach = Math.sqrt(random.nextDouble()) * radius * 0.8;
        double rx = x + Math.cos(angle) * reach;
        double rz = z + Math.sin(angle) * reach;

        // Placed at volume height first so settle searches the new column from there.
        p.place(rx, y, rz);
        // product of two randoms: mostly close to the ground, some higher up.
        p.hover = 0.2 + random.nextDouble() * random.nextDouble() * 1.3;
        settle(p, level);
        // place also resets the last position, so the jump isn't drawn as a streak.
        p.place(rx, p.ground + p.hover, rz);

        p.motionX = (random.nextDouble() - 0.5) * 0.01;
        p.motionY = 0;
        p.motionZ = (random.nextDouble() - 0.5) * 0.01;
        p.size = 3 + random.nextFloat() * 2.5f;
        // Must stay below MistRenderer.FRAMES.
        p.frame = random.nextInt(6);
        p.life = 400 + random.nextInt(400);
        p.age = 0;
    }

    private static void settle(Puff p, Level level) {
        p.columnX = Mth.floor(p.x);
        p.columnZ = Mth.floor(p.z);

        // The search starts one block above the puff and looks at most 32 blocks down.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(p.columnX, Mth.floor(p.y + 1), p.columnZ);
        for (int i = 0; i < 32; i++) {
            BlockState state = level.getBlockState(pos);
            VoxelShape shape = state.getCollisionShape(level, pos);
            if (!shape.isEmpty()) {
                p.ground = pos.getY() + shape.max(Direction.Axis.Y);
                return;
            }
            pos.move(Direction.DOWN);
        }
        // With no surface found, the ground is set 32 below and the puff eases down toward it.
        p.ground = p.y - 32;
    }
}
