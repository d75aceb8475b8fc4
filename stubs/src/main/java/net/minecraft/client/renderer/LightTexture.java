// Stand-in for Minecraft's lightmap: 16×16 texels over block (x) and sky (y) light, grey by level, then the dimension's NeoForge colour hook.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

public class LightTexture {
    public final NativeImage lightPixels = new NativeImage(16, 16, false);

    public void updateLightTexture(float partialTicks) {
        ClientLevel level = Minecraft.getInstance().level;
        DimensionSpecialEffects effects = level.effects();
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                Vector3f color = new Vector3f(Math.max(block, sky) / 15.0F);
                if (effects != null) {
                    effects.adjustLightmapColors(level, partialTicks, 1.0F, 1.5F, sky / 15.0F, block, sky, color);
                }
                lightPixels.setPixelRGBA(block, sky, 0xFF000000 | channel(color.z) << 16 | channel(color.y) << 8 | channel(color.x));
            }
        }
    }

    private static int channel(float value) {
        return (int) (Mth.clamp(value, 0.0F, 1.0F) * 255.0F);
    }
}
