package com.alvizo.vortexengine.atmosphere;

import com.alvizo.createsubmarine.CreateSubmarine;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** Sun direction, strength and the water surface above the eye. */
public record Sunlight(float x, float y, float strength, double surface) {

    /**
     * When the surface is NaN, the result is zero strength with a straight-down direction and sea
     * level as the surface.
     */
    public static Sunlight of(ClientLevel level, float partialTick, Vec3 eye) {
        double surface = surface(level, eye);
        if (Double.isNaN(surface)) {
            // No open surface above: no sunlight.
            return new Sunlight(0F, 1F, 0F, level.getSeaLevel());
        }
        float angle = level.getSunAngle(partialTick);
        float horizontal = -Mth.sin(angle);
        float vertical = Mth.cos(angle);
        // The sun only bites below the surface when it is high: ease it out toward the horizon
        float daylight = Mth.clamp((vertical + 0.05F) / 0.3F, 0F, 1F)
                * (1F - level.getRainLevel(partialTick) * 0.6F);
        if (!level.dimensionType().hasSkyLight()) daylight = 0F;
        // Squeeze the horizontal part and rebuild the vertical one so the direction stays unit length.
        float horizontalScale = Math.abs(horizontal) / 1.33F;
        float vs = Mth.sqrt(1F - horizontalScale * horizontalScale);
        return new Sunlight(Math.copySign(horizontalScale, horizontal), vs, daylight, surface);
    }

    /**
     * The colour ratio is fixed at 0.45 : 0.80 : 1, scaled by strength.
     */
    public float red() {
        return 0.45F * strength;
    }

    public float green() {
        return 0.80F * strength;
    }

    public float blue() {
        return strength;
    }

    /** Y of the open water surface above the eye, the sea level outside water, or NaN without open sky. */
    private static double surface(ClientLevel level, Vec3 eye) {
        // The scan starts in the eye's block and walks straight up.
        BlockPos.MutableBlockPos pos = BlockPos.containing(eye).mutable();
        FluidState start = level.getFluidState(pos);
        if (!start.is(CreateSubmarine.WATER_TAG)) {
            return level.getSeaLevel();
        }
        // A falling column is a waterfall or a pour, not standing water
        if (!start.isSource()
                && start.hasProperty(FlowingFluid.FALLING)
                && start.getValue(FlowingFluid.FALLING)) {
            return Double.NaN;
        }
        // Each water block met raises the surface to 0.9 above its base. Non-air, non-water blocks
        // do not stop the scan. Worked example: water up to y 63 with open air at 64 gives 63.9.
        double surface = pos.getY() + 0.9;
        // Water deeper than 96 blocks above the eye counts as no open surface.
        for (int i = 0; i < 96; i++) {
            pos.move(0, 1, 0);
            FluidState fluid = level.getFluidState(pos);
            if (fluid.is(CreateSubmarine.WATER_TAG)) {
                surface = pos.getY() + 0.9;
            } else if (level.getBlockState(pos).isAir()) {
                // Air without any sky light, for example under a roof, means no sunlight.
                return level.getBrightness(LightLayer.SKY, pos) > 0 ? surface : Double.NaN;
            }
        }
        return Double.NaN;
    }
}
