package com.alvizo.theabyss.client;

import com.alvizo.theabyss.dimension.AbyssLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class AbyssSpecialEffects extends DimensionSpecialEffects {

    /** Depth scale over which the daylight fades below y = -150. */
    private static final float DEPTH_FALLOFF = 180f;
    /** Daylight floor at night. */
    private static final float NIGHT = 0.25f;
    /** Strength of the light added on top of the lightmap. */
    private static final float STRENGTH = 0.7f;

    public AbyssSpecialEffects() {
        // A NaN cloud height turns clouds off, and SkyType.NONE draws no sky; there is no ground,
        // no forced bright lightmap and no constant ambient light.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float skyDarken) {
        // Fog keeps its colour as sky darkening changes.
        return fogColor;
    }

    @Override
    public boolean isFoggyAt(int x, int z) {
        return false;
    }

    /**
     * Adds daylight-dependent light on top of the vanilla lightmap colors,
     * each channel capped at 1.
     */
    @Override
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken,
            float blockLightRedFlicker, float skyLight, int pixelX, int pixelY, Vector3f colors) {
        float boost = STRENGTH * daylight(level, partialTicks);
        // Blue gets the full boost and red the least. At full daylight boost is 0.7, giving +0.385
        // red, +0.56 green and +0.7 blue before the cap.
        colors.set(
            Math.min(1f, colors.x + boost * 0.55f),
            Math.min(1f, colors.y + boost * 0.80f),
            Math.min(1f, colors.z + boost));
    }

    /**
     * 1 at noon → {@code NIGHT} at midnight, fading with the camera's depth below y = -150.
     */
    public static float daylight(ClientLevel level, float partialTicks) {
        double eyeY = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().y;
        // Zero at or above SUNLIGHT_SURFACE, so the depth factor is 1 there.
        double depth = Math.max(0, AbyssLayout.SUNLIGHT_SURFACE - eyeY);
        // Depth 180 gives exp(-1), about 0.37; depth 360 gives about 0.14.
        float deep = (float) Math.exp(-depth / DEPTH_FALLOFF);
        // cos: 1 at noon, -1 at midnight — squash it so twilight keeps some of itself
        float sun = Mth.cos(level.getTimeOfDay(partialTicks) * (float) (Math.PI * 2));
        // Full brightness holds while cos is at least 0.25 and reaches the NIGHT floor once cos is
        // -0.125 or lower.
        float day = Mth.clamp(sun * 2f + 0.5f, NIGHT, 1f);
        return deep * day;
    }

}
