// Stand-in for Sable's client entry point.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.render.WaterOcclusionRenderer;

public class SableClient {
    public static final WaterOcclusionRenderer WATER_OCCLUSION_RENDERER = new WaterOcclusionRenderer();
}
