// Stand-in for Minecraft's lightmap: block (x) by sky (y) light, grey by level, then the dimension's colour hook.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.dimension.DimensionType;
import org.joml.Vector3f;

public class LightTexture {
    public final NativeImage lightPixels = new NativeImage(16, 16, false);

    public static float getBrightness(DimensionType type, int level) {
        float f = level / 15.0F;
        return Mth.lerp(type.ambientLight(), f / (4.0F - 3.0F * f), 1.0F);
    }

    /**
     * Uses only the brighter of block and sky level, while Minecraft also applies sky darkening,
     * flicker, gamma and night vision, then uploads the texture.
     */
    public void updateLightTexture(float partialTicks) {
        ClientLevel level = Minecraft.getInstance().level;
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                Vector3f color = new Vector3f(Math.max(block, sky) / 15.0F);
                if (level.effects() != null) {
                    level.effects().adjustLightmapColors(level, partialTicks, 1.0F, 1.5F, sky / 15.0F, block, sky, color);
                }
                color.min(new Vector3f(1.0F)).mul(255.0F);
                lightPixels.setPixelRGBA(block, sky, 0xFF000000 | (int) color.z << 16 | (int) color.y << 8 | (int) color.x);
            }
        }
    }
}
