// Stand-in for Minecraft's buffer source.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
