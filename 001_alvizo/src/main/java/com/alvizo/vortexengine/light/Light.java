package com.alvizo.vortexengine.light;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * One light: position, colour, radius and intensity, plus a direction and cone cosine for
 * directional lights. Omni lights carry a zero direction and a cone of -1.
 */
public record Light(
        double x, double y, double z,
        float red, float green, float blue,
        float radius,
        float intensity,
        /** Direction and cone cosine; zero and -1 for omni lights. */
        float dirX, float dirY, float dirZ, float cone,
        int behavior,
        /** Per-light 0..1 constant derived from the block position. */
        float seed) {

    static Light omni(double x, double y, double z, float r, float g, float b,
                      float radius, float intensity, int behavior) {
        return new Light(x, y, z, r, g, b, radius, intensity, 0f, 0f, 0f, -1f,
                behavior, seedOf(x, y, z));
    }

    /** Stable across frames as long as the light stays in the same block. */
    static float seedOf(double x, double y, double z) {
        // Flooring first gives every point in one block the same seed. `*` binds tighter than `^`,
        // so the three products are formed before they are XORed.
        long h = Mth.floor(x) * 73856093L ^ Mth.floor(y) * 19349663L ^ Mth.floor(z) * 83492791L;
        // Only the low 16 bits count: 0 maps to 0.0 and 0xFFFF maps to 1.0.
        return (h & 0xFFFF) / 65535f;
    }

    Light movedTo(double newX, double newY, double newZ) {
        // Keeps the old seed, so a moved light keeps its per-block constant.
        return new Light(newX, newY, newZ, red, green, blue, radius, intensity,
                dirX, dirY, dirZ, cone, behavior, seed);
    }

    double distanceSqr(Vec3 camera) {
        double dx = x - camera.x;
        double dy = y - camera.y;
        double dz = z - camera.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
