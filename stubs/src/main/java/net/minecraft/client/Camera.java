// Stand-in for Minecraft's camera: first person, at the eyes of the entity it is set up on, turned its way, knowing the fluid it is in.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private BlockGetter level;
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    public void setup(Entity entity) {
        setup(entity.level(), entity, 1.0F);
    }

    public void setup(BlockGetter level, Entity entity, float partialTick) {
        this.level = level;
        setAnglesInternal(entity.getYRot(), entity.getXRot());
        position = entity.getEyePosition(partialTick);
    }

    public void setAnglesInternal(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.PI - yRot * Mth.DEG_TO_RAD, -xRot * Mth.DEG_TO_RAD, 0.0F);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(-1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public FogType getFluidInCamera() {
        FluidState fluid = level.getFluidState(BlockPos.containing(position.x, position.y, position.z));
        // Only the fluid tag of the block is checked here; Minecraft also checks the fluid's
        // surface height and powder snow.
        return fluid.is(FluidTags.WATER) ? FogType.WATER : fluid.is(FluidTags.LAVA) ? FogType.LAVA : FogType.NONE;
    }
}
