package com.alvizo.vortexengine.light;

import net.minecraft.util.Mth;

/**
 * A light placed from code, with a position, colour, radius and intensity.
 *
 * <p>Give it a direction and an angle to turn it into a beam.
 */
public class PointLight {

    double x, y, z;
    float red = 1.0f, green = 1.0f, blue = 1.0f;
    float radius = 4.0f;
    float intensity = 1.0f;
    float dirX, dirY, dirZ;
    /**
     * -1 is the cosine of a 180 degree half angle. It stays until setBeam is called.
     */
    float cone = -1.0f;

    public PointLight setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public PointLight setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        return this;
    }

    public PointLight setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public PointLight setIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    /**
     * Turns the light into a cone pointed along {@code (dx, dy, dz)}. The angle is the half cone in degrees, not
     * its width. A direction of zero length leaves the light unchanged.
     */
    public PointLight setBeam(double dx, double dy, double dz, float halfAngleDegrees) {
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length < 1.0e-6) return this;
        dirX = (float) (dx / length);
        dirY = (float) (dy / length);
        dirZ = (float) (dz / length);
        // Stored as a cosine. For example, a half angle of 30 degrees gives about 0.866.
        cone = Mth.cos(halfAngleDegrees * Mth.DEG_TO_RAD);
        return this;
    }

    /**
     * Takes the current values. Setter calls made afterwards don't change the returned Light.
     */
    Light snapshot() {
        return new Light(x, y, z, red, green, blue, radius, intensity,
            dirX, dirY, dirZ, cone, 0, 0.5f);
    }
}
