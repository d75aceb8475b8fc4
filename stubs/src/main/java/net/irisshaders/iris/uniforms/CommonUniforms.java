// Stand-in for Iris's common uniforms: isEyeInWater is 1 while the camera is in water.
package net.irisshaders.iris.uniforms;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.phys.Vec3;

public class CommonUniforms {
    public static int isEyeInWater() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return 0;
        }
        Vec3 eye = mc.player.getEyePosition();
        return mc.level.getFluidState(BlockPos.containing(eye.x, eye.y, eye.z)).is(FluidTags.WATER) ? 1 : 0;
    }
}
