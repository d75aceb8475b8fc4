// Stand-in for Minecraft's level renderer: its translucent target exists with Fabulous graphics only.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import net.minecraft.client.Minecraft;
import org.jetbrains.annotations.Nullable;

public class LevelRenderer {
    private RenderTarget translucentTarget;

    @Nullable
    public RenderTarget getTranslucentTarget() {
        if (!Minecraft.useShaderTransparency()) {
            return null;
        }
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        // Made once at the first size and never resized, unlike Minecraft's.
        if (translucentTarget == null) {
            translucentTarget = new TextureTarget(main.width, main.height, true, Minecraft.ON_OSX);
        }
        return translucentTarget;
    }
}
