// Stand-in for Sable's sub-level renderer: draws one render layer of a client sub-level with a shader, placed by its pose about the camera (the stand-in keeps no chunk meshes, so the shader is bound and nothing is drawn).
package dev.ryanhcode.sable.sublevel.render;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

public class SubLevelRenderer {
    public static void renderLayer(ClientSubLevel sub, RenderType layer, ShaderInstance shader, Pose3dc pose,
                                   double camX, double camY, double camZ) {
        shader.apply();
        shader.clear();
    }
}
