// Stand-in for Sable's water occlusion renderer: the far-side depth of the hulls around the camera, once a frame was drawn.
package dev.ryanhcode.sable.render;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

public class WaterOcclusionRenderer {
    private AdvancedFbo farBuffer;

    public void render(int width, int height) {
        if (farBuffer == null) {
            farBuffer = new AdvancedFbo(width, height);
        }
    }
}
