// Stand-in for Minecraft's model part pose.
package net.minecraft.client.model.geom;

/**
 * Offset only, no rotation.
 */
public record PartPose(float x, float y, float z) {
    public static final PartPose ZERO = offset(0.0F, 0.0F, 0.0F);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z);
    }
}
