// Stand-in for Minecraft's atlas sprite: its contents and where they lie in the atlas.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(SpriteContents contents, float getU0, float getU1, float getV0, float getV1) {
}
