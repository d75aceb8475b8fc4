// Stand-in for Minecraft's texture: a GL texture id, made when first asked for.
package net.minecraft.client.renderer.texture;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture {
    protected int id = -1;

    public int getId() {
        if (id == -1) {
            id = GL11.glGenTextures();
        }
        return id;
    }
}
