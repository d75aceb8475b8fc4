// Stand-in for Minecraft's camera: first person, at the eyes of the entity it is set up on.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public void setup(Entity entity) {
        position = entity.getEyePosition();
    }

    public Vec3 getPosition() {
        return position;
    }
}
