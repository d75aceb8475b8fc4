// Stand-in for Minecraft's sprite loader handed to sprite suppliers.
package net.minecraft.client.renderer.texture.atlas;

public interface SpriteResourceLoader {
}
