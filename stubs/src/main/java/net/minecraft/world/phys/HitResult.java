// Stand-in for Minecraft's hit result.
package net.minecraft.world.phys;

/**
 * Lacks Minecraft's getType method.
 */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
