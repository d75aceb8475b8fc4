// Stand-in for Minecraft's missing texture sprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class MissingTextureAtlasSprite {
    public static ResourceLocation getLocation() {
        return TextureAtlas.MISSING;
    }
}
